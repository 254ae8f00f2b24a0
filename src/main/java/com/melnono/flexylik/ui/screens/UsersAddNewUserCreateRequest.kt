/*
 * Sends the add-user form to the view model and turns the returned result into the shared dialog
 * and result states.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.viewmodel.UsersViewModel

import kotlinx.coroutines.CoroutineScope

internal class UsersAddNewUserCreateRequest(
    private val viewModel: UsersViewModel,
    private val addFirstName: MutableState<String>,
    private val addLastName: MutableState<String>,
    private val addEmail: MutableState<String>,
    private val addPhone: MutableState<String>,
    private val addPassword: MutableState<String>,
    private val addStatus: MutableState<String>,
    private val addBalance: MutableState<String>,
    private val isCreatingUser: MutableState<Boolean>,
    private val showAddNewUserDialog: MutableState<Boolean>,
    private val actionResultMessage: MutableState<String>,
    private val isActionSuccess: MutableState<Boolean>,
    private val showActionResult: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Names, email and phone are trimmed, but the password and status are passed as typed. The
        // balance text is parsed, so "12.5" gives 12.5 while "abc" falls back to 0.0.
        val result = viewModel.createNonTelegramUser(
            addFirstName.value.trim(),
            addLastName.value.trim(),
            addEmail.value.trim(),
            addPhone.value.trim(),
            addPassword.value,
            addStatus.value,
            addBalance.value.toDoubleOrNull() ?: 0.0,
        )
        // Both flags are cleared only after the suspend call returns, whatever the result. This
        // releases the Cancel button and dismissal and closes the dialog.
        isCreatingUser.value = false
        showAddNewUserDialog.value = false
        when (result) {
            is UsersViewModel.UserActionResult.Success -> {
                actionResultMessage.value = result.message
                isActionSuccess.value = true
            }
            is UsersViewModel.UserActionResult.Error -> {
                actionResultMessage.value = result.message
                isActionSuccess.value = false
            }
        }
        // This is set after the message and success flag, so the result is shown with both already
        // filled in.
        showActionResult.value = true
    }
}
