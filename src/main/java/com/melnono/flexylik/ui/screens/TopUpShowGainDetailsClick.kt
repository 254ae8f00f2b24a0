/*
 * A click handler that opens the gain-details dialog by setting its shared visibility flag to
 * true.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpShowGainDetailsClick(
    private val showGainDetailsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGainDetailsDialog.value = true
    }
}
