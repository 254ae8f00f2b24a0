/*
 * Draws a category name as a large title with 16 dp of padding above and below, as the content of
 * one lazy list item.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class GainsCategoryTitleAlt(
    private val category: String
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The scope receiver goes unused, and only the stored category string is shown.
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
