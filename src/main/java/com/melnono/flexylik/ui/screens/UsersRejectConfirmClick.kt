/*
 * Handles a click on the reject dialog's confirm button. It hides the dialog at once, then, in the
 * given coroutine scope, asks the view model to reject the user held in userToReject. It writes
 * the outcome into the shared message, success and visibility states that the screen reads to show
 * a result.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.UsersViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UsersRejectConfirmClick(private val showRejectConfirmation: MutableState<Boolean>, private val userToReject: MutableState<AdminUser?>, private val coroutineScope: CoroutineScope, private val viewModel: UsersViewModel, private val actionResultMessage: MutableState<String>, private val isActionSuccess: MutableState<Boolean>, private val showActionResult: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Close the dialog, reject the selected user and show the outcome
        showRejectConfirmation.value = false
        // With no user selected no request is sent and no result is shown, though the dialog is
        // still closed.
        userToReject.value?.let { user ->
            coroutineScope.launch {
                when (val result = viewModel.rejectUser(user.id)) {
                    is UsersViewModel.UserActionResult.Success -> {
                        actionResultMessage.value = result.message
                        isActionSuccess.value = true
                    }
                    is UsersViewModel.UserActionResult.Error -> {
                        actionResultMessage.value = result.message
                        isActionSuccess.value = false
                    }
                    else -> Unit
                }
                // Runs after every result; one matched by neither branch leaves the previous
                // message and flag in place.
                showActionResult.value = true
            }
        }
    }
}
