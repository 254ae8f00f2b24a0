package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersScreenUsersScreenClosure3x22x1(
    private val showChangeRoleDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // Only closes the dialog; the selected role and user stay as they were.
        this.showChangeRoleDialog.value = false
    }
}
