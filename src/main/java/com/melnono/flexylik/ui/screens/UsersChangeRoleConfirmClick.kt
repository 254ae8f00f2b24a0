/*
 * Handles a confirmed role change: it hides the dialog at once, then, only when a role and a user
 * are both set, calls the view model's changeRole in a coroutine on the given scope. It publishes
 * the outcome through the shared message, success and visibility states.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.UsersViewModel
import com.melnono.flexylik.viewmodel.UsersViewModel.UserActionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UsersChangeRoleConfirmClick(
    private val coroutineScope: CoroutineScope,
    private val showChangeRoleDialog: MutableState<Boolean>,
    private val selectedRole: MutableState<String>,
    private val userToChangeRole: MutableState<AdminUser?>,
    private val viewModel: UsersViewModel,
    private val actionResultMessage: MutableState<String>,
    private val isActionSuccess: MutableState<Boolean>,
    private val showActionResult: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The dialog closes even when nothing is sent, for example when no user is set.
        showChangeRoleDialog.value = false
        if (selectedRole.value.length > 0 && userToChangeRole.value != null) {
            coroutineScope.launch {
                // User and role are read again when the coroutine starts
                val result = viewModel.changeRole(userToChangeRole.value!!.id, selectedRole.value)
                if (result is UserActionResult.Success) {
                    actionResultMessage.value = result.message
                    isActionSuccess.value = true
                } else {
                    if (result is UserActionResult.Error) {
                        actionResultMessage.value = result.message
                        isActionSuccess.value = false
                    }
                }
                // Set for every outcome; a result that is neither Success nor Error leaves the
                // earlier message and flag unchanged.
                showActionResult.value = true
            }
        }
    }
}
