/*
 * Draws the confirm button of the add-by-ID dialog and runs the request from its click. The click
 * sets isAddingUserById and launches a coroutine in the given scope that calls
 * viewModel.addUserById with the trimmed text. It then clears the flag, closes the dialog and
 * stores the result message and success flag before showing the result. While the flag is true,
 * the button is disabled and shows a spinner with an adding label.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.viewmodel.UsersViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Confirm button of the "add user by ID" dialog
internal class UsersAddByIdConfirmButton(
    private val coroutineScope: CoroutineScope,
    private val isAddingUserById: MutableState<Boolean>,
    private val viewModel: UsersViewModel,
    private val addUserByIdText: MutableState<String>,
    private val showAddUserByIdDialog: MutableState<Boolean>,
    private val actionResultMessage: MutableState<String>,
    private val isActionSuccess: MutableState<Boolean>,
    private val showActionResult: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            {
                isAddingUserById.value = true
                coroutineScope.launch {
                    // Only surrounding whitespace is trimmed, so " 42 " is sent as "42".
                    val result = viewModel.addUserById(addUserByIdText.value.trim())
                    isAddingUserById.value = false
                    showAddUserByIdDialog.value = false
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
                    // Raised only after the message and success flag are written, so the result
                    // view reads this action's values.
                    showActionResult.value = true
                }
            },
            enabled = !addUserByIdText.value.isBlank() && !isAddingUserById.value
        ) {
                    if (isAddingUserById.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            strokeWidth = 2.dp
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(stringResource(R.string.users_add_by_id_adding))
                    } else {
                        Text(stringResource(R.string.users_add_by_id_add))
                    }
        }
    }
}
