/*
 * Closes the gain details dialog by setting its visibility state to false.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class StoreGainDetailsDismiss(
    private val showGainDetailsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGainDetailsDialog.value = false
    }
}
