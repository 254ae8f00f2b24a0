/*
 * Draws the suspend dialog's confirm button in the theme's error colour and handles its click
 * inline. The handler hides the dialog, then, in the given coroutine scope, asks the view model to
 * suspend the user held in userToSuspend. It publishes the outcome through the shared message,
 * success and visibility states.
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

internal class UsersSuspendConfirmButton(
    private val showSuspendConfirmation: MutableState<Boolean>,
    private val userToSuspend: MutableState<AdminUser?>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: UsersViewModel,
    private val actionResultMessage: MutableState<String>,
    private val isActionSuccess: MutableState<Boolean>,
    private val showActionResult: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // userToSuspend is read when the click happens, so the latest selection is the one
        // suspended.
        Button(
            onClick = {
                showSuspendConfirmation.value = false
                val user = userToSuspend.value
                if (user != null) {
                    // Launched only when a user is selected; with none, no request is made and no
                    // result appears, though the dialog still closes.
                    coroutineScope.launch {
                        val result = viewModel.suspendUser(user.id)
                        // Success and Error each carry a message; only isActionSuccess tells them
                        // apart for the screen.
                        if (result is UsersViewModel.UserActionResult.Success) {
                            actionResultMessage.value = result.message
                            isActionSuccess.value = true
                        } else if (result is UsersViewModel.UserActionResult.Error) {
                            actionResultMessage.value = result.message
                            isActionSuccess.value = false
                        }
                        // Set for every result, so one that is neither Success nor Error shows the
                        // previous message and flag again.
                        showActionResult.value = true
                    }
                }
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error
            ),
            content = { Text("Suspend") }
        )
    }
}
