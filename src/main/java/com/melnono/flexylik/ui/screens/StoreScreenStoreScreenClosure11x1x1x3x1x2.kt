package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of the save-as-PDF button.
 */
internal class StoreScreenStoreScreenClosure11x1x1x3x1x2(
    private val strings: StoreStrings
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(text = strings.savePdf)
    }
}
