/*
 * Wires the change-role dialog's state holders and view model into a UsersChangeRoleConfirmClick
 * handler and renders a Material button that runs it, with its label content taken from
 * UsersScreenSingletons.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.UsersViewModel

import kotlinx.coroutines.CoroutineScope

// Confirm button of the change-role dialog; enabled only once a role is selected.
internal class UsersChangeRoleConfirmButton(
    private val coroutineScope: CoroutineScope,
    private val showChangeRoleDialog: MutableState<Boolean>,
    private val selectedRole: MutableState<String>,
    private val userToChangeRole: MutableState<AdminUser?>,
    private val viewModel: UsersViewModel,
    private val actionResultMessage: MutableState<String>,
    private val isActionSuccess: MutableState<Boolean>,
    private val showActionResult: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The enabled check reads selectedRole.value during composition, so choosing or clearing a
        // role recomposes this button; an empty role string keeps it disabled, the same length
        // test the click handler repeats before sending anything.
        Button(
            onClick = UsersChangeRoleConfirmClick(
                coroutineScope,
                showChangeRoleDialog,
                selectedRole,
                userToChangeRole,
                viewModel,
                actionResultMessage,
                isActionSuccess,
                showActionResult
            ),
            enabled = (selectedRole.value.length > 0),
            content = UsersScreenSingletons.changeRoleConfirmLabel
        )
    }
}
