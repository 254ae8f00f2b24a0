/*
 * Hides the change-role dialog; the chosen role and user stay set.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersChangeRoleDismiss(
    private val showChangeRoleDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showChangeRoleDialog.value = false
    }
}
