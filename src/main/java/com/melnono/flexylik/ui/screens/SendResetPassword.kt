/*
 * Sends a password for the currently selected user through the view model and reports the outcome
 * with a toast. A shared sending flag brackets the request: it is set before the coroutine
 * launches, so the label can show progress at once, and it is cleared after the suspending call
 * returns.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.R
import com.melnono.flexylik.model.AdminUser
import com.melnono.flexylik.viewmodel.UsersViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SendResetPassword(
    private val coroutineScope: CoroutineScope,
    private val isPasswordSendingState: MutableState<Boolean>,
    private val viewModel: UsersViewModel,
    private val password: String,
    private val context: Context,
    private val userToResetPasswordState: MutableState<AdminUser?>,
) : () -> Unit {
    override fun invoke() {
        setIsPasswordSending(isPasswordSendingState, true)
        coroutineScope.launch {
            // The selected user is read when the coroutine runs, not when invoke is called.
            // checkNotNull throws IllegalStateException if that state is null.
            val user = checkNotNull(getUserToResetPassword(userToResetPasswordState))
            val userId = user.userId
            val result = viewModel.sendPassword(userId, password)
            // The flag is cleared before the result is checked, so it resets for Success, Error or
            // any other result.
            setIsPasswordSending(isPasswordSendingState, false)
            // Only Success and Error produce a toast; any other result type shows nothing.
            if (result is UsersViewModel.UserActionResult.Success) {
                Toast.makeText(
                    context,
                    context.getString(R.string.users_reset_password_sent),
                    Toast.LENGTH_SHORT,
                ).show()
            } else if (result is UsersViewModel.UserActionResult.Error) {
                Toast.makeText(
                    context,
                    context.getString(R.string.users_reset_password_send_error),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
