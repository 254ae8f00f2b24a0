/*
 * Renders the approve dialog's confirm button. A click hides the dialog, asks the view model in a
 * coroutine to approve the selected user, then reports the outcome through the shared result
 * states.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.UsersViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UsersApproveConfirmButton(private val showApproveConfirmation: MutableState<Boolean>, private val userToApprove: MutableState<AdminUser?>, private val coroutineScope: CoroutineScope, private val viewModel: UsersViewModel, private val actionResultMessage: MutableState<String>, private val isActionSuccess: MutableState<Boolean>, private val showActionResult: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            onClick = {
                // Close the dialog, approve the selected user and show the outcome
                showApproveConfirmation.value = false
                userToApprove.value?.let { user ->
                    coroutineScope.launch {
                        // Success and Error copy their message and set the success flag. Any other
                        // result leaves both as they were, though the result is still shown below.
                        when (val result = viewModel.approveUser(user.id)) {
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
                        showActionResult.value = true
                    }
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
        ) {
            Text("Approve")
        }
    }
}
