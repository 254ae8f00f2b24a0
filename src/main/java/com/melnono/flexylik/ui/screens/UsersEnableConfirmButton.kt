/*
 * Renders the confirm button of the enable-user dialog and carries out the action. The click hides
 * the dialog, captures the selected user and, in a coroutine, asks the view model to enable that
 * user by id. It then writes the returned message and success flag and shows the result.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.UsersViewModel
import com.melnono.flexylik.viewmodel.UsersViewModel.UserActionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UsersEnableConfirmButton(
    private val showEnableConfirmation: MutableState<Boolean>,
    private val userToEnable: MutableState<AdminUser?>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: UsersViewModel,
    private val actionResultMessage: MutableState<String>,
    private val isActionSuccess: MutableState<Boolean>,
    private val showActionResult: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            onClick = {
                showEnableConfirmation.value = false
                val user = userToEnable.value
                if (user != null) {
                    coroutineScope.launch {
                        val result = viewModel.enableUser(user.id)
                        if (result is UserActionResult.Success) {
                            actionResultMessage.value = result.message
                            isActionSuccess.value = true
                        } else {
                            if (result is UserActionResult.Error) {
                                actionResultMessage.value = result.message
                                isActionSuccess.value = false
                            }
                        }
                        // Set for any result; a result that is neither Success nor Error keeps the
                        // earlier message and flag.
                        showActionResult.value = true
                    }
                }
            },
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                ),
            content = UsersScreenSingletons.enableConfirmLabel,
        )
    }
}
