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
     * p2 is the index into items. Every row, including the last, gets a 4 dp gap below it.
     */
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Int
    ) {
        GainItemRow(items[p2])
        Spacer(modifier = Modifier.height(4.dp))
    }
}
