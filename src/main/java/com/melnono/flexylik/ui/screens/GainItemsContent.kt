package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.model.GainItem

class GainItemsContent(
    private val items: List<GainItem>
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The index points into items. Every row, including the last, gets a 4 dp gap below it.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        GainItemRow(items[index])
        Spacer(modifier = Modifier.height(4.dp))
    }
}
