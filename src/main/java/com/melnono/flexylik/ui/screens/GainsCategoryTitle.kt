package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Заголовок категории в списке.
 */
internal class GainsCategoryTitle(
    private val category: String
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The LazyItemScope receiver arrives as scope and goes unused. Only the category text is drawn,
     * with vertical padding.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text = category,
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(vertical = 16.dp)
        )
    }
}
