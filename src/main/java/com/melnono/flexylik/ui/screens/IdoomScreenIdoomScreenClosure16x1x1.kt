package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Dismiss handler for the add-client dialog. It closes the dialog and clears the inputs and the
 * last result.
 */
internal class IdoomScreenIdoomScreenClosure16x1x1(private val isSavingClient: MutableState<Boolean>, private val showAddClientDialog: MutableState<Boolean>, private val newClientName: MutableState<String>, private val newClientNumber: MutableState<String>, private val clientSaveResult: MutableState<String?>) : () -> Unit {

    override fun invoke() {
        // The dialog cannot be dismissed while a save is in progress
        if (!isSavingClient.value) {
            showAddClientDialog.value = false
            newClientName.value = ""
            newClientNumber.value = ""
            clientSaveResult.value = null
        }
    }
}
