package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of the save-as-PDF button.
 */
internal fun StoreSavePdfLabel(strings: StoreStrings): @Composable RowScope.() -> Unit = {
    Text(text = strings.savePdf)
}
