/*
 * Closes the add-by-ID dialog unless a request is running, so a dismiss cannot hide the dialog
 * mid-request.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddByIdDismiss internal constructor(
    private val isAddingUserById: MutableState<Boolean>,
    private val showAddUserByIdDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!isAddingUserById.value) showAddUserByIdDialog.value = false
    }
}
