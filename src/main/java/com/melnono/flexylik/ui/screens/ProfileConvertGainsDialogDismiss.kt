/*
 * Closes the convert-gains dialog by setting its shared visibility flag to false each time it is
 * invoked as a callback.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

// Hides the convert-gains dialog.
internal class ProfileConvertGainsDialogDismiss(private val showConvertGainsDialog: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showConvertGainsDialog.value = false
    }
}
