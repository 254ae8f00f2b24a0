package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Dismiss handler for the add-user dialog.
 */
internal class UsersAddNewUserDismiss(
    private val isCreatingUser: MutableState<Boolean>,
    private val showAddNewUserDialog: MutableState<Boolean>,
) : () -> Unit {
    // The dialog cannot be dismissed while a user is being created
    override operator fun invoke() {
        // While creation is running the dialog stays open, so the result handler still owns
        // closing it.
        if (!isCreatingUser.value) {
            showAddNewUserDialog.value = false
        }
    }
}
