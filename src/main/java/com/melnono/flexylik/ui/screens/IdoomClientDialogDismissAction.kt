package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Dismiss handler for the add- and edit-client dialogs. It closes the dialog and clears the inputs
 * and the last result.
 */
internal class IdoomClientDialogDismissAction(private val isSavingClient: MutableState<Boolean>, private val showClientDialog: MutableState<Boolean>, private val newClientName: MutableState<String>, private val newClientNumber: MutableState<String>, private val clientSaveResult: MutableState<String?>) : () -> Unit {

    override fun invoke() {
        // The dialog cannot be dismissed while a save is in progress
        if (!isSavingClient.value) {
            showClientDialog.value = false
            newClientName.value = ""
            newClientNumber.value = ""
            clientSaveResult.value = null
        }
    }
}
