package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** "+" button beside an unknown number: opens the add-contact dialog with an empty form. */
internal class TopUpAddContactClick(
    private val newContactNameState: MutableState<String>,
    private val contactSaveResultState: MutableState<String?>,
    private val showAddContactDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        newContactNameState.value = ""
        contactSaveResultState.value = null
        showAddContactDialogState.value = true
    }
}
