/*
 * Dismiss handler that hides the client picker by setting its shared visibility flag to false.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class FlexyGrosCloseClientDialog(
    private val showClientDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showClientDialog.value = false
    }
}
