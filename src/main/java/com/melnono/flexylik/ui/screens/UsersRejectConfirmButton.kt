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

/**
 * Composable content for the reject-confirmation dialog's confirm button. It forwards every piece
 * of screen state to UsersRejectConfirmClick, which owns the click handling, so this
 * class only supplies the button's look and label.
 */
internal class UsersRejectConfirmButton(
    private val showRejectConfirmation: MutableState<Boolean>,
    private val userToReject: MutableState<AdminUser?>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: UsersViewModel,
    private val actionResultMessage: MutableState<String>,
    private val isActionSuccess: MutableState<Boolean>,
    private val showActionResult: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            onClick = UsersRejectConfirmClick(
                showRejectConfirmation,
                userToReject,
                coroutineScope,
                viewModel,
                actionResultMessage,
                isActionSuccess,
                showActionResult
            ),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error
            ),
            content = { Text("Reject") }
        )
    }
}
