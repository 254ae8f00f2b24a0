/*
 * Renders the change-role dialog's dismiss button, which only hides the dialog.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Dismiss button of the change-role dialog.
internal class UsersChangeRoleCancelButton(
    private val showChangeRoleDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The label comes from the shared UsersScreenSingletons.changeRoleCancelLabel lambda
        // rather than being built here.
        OutlinedButton(
            onClick = { showChangeRoleDialog.value = false },
            content = UsersScreenSingletons.changeRoleCancelLabel
        )
    }
}
