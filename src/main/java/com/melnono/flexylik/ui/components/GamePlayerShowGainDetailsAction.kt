/*
 * Click action that only sets the shared gain-details dialog flag to true. It never resets the
 * flag.
 */
package com.melnono.flexylik.ui.components

import androidx.compose.runtime.MutableState

internal class GamePlayerShowGainDetailsAction(
    private val showGainDetailsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGainDetailsDialog.value = true
    }
}
