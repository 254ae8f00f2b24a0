/*
 * Composable clear button for the voucher field: it is shown only while the voucher number holds
 * text. Pressing it empties that state, which also removes the button on the next recomposition.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class IdoomScreenVoucherClearButton(
    private val voucherNumber: MutableState<String>,
    private val rememberedStrings: MutableState<IdoomStrings>
) {
    @Composable
    operator fun invoke() {
        if (voucherNumber.value.length > 0) {
        IconButton(onClick = { voucherNumber.value = "" }) {
            Icon(Icons.Default.Close, contentDescription = rememberedStrings.value.clearDesc)
        }
    }
    }
}
