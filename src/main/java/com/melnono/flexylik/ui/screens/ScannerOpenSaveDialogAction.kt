package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Opens the save-session dialog.
 *
 * @param showSaveSessionDialog Binding that toggles dialog visibility.
 */
internal class ScannerOpenSaveDialogAction(
    private val showSaveSessionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only opens the dialog; closing it is left to whatever sets the flag back to false.
        showSaveSessionDialog.value = true
    }
}
