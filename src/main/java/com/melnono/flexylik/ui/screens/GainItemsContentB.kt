package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.model.GainItem

class GainItemsContentB(
    private val items: List<GainItem>
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The index points into items directly. A 4 dp spacer follows each row, so the last row also has one.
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
