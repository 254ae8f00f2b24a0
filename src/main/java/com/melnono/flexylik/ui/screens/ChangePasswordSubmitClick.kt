/*
 * Submit handler for the password form: it logs the user id under a debug tag, then passes the
 * current values of both password states to the view model.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.viewmodel.LoginViewModel

internal class ChangePasswordSubmitClick(private val userId: String, private val loginViewModel: LoginViewModel, private val newPassword: MutableState<String>, private val confirmPassword: MutableState<String>) : () -> Unit {
    override fun invoke() {
        Log.d(
            "ChangePasswordScreen",
            "Submitting password change for user: $userId"
        )

        // The values are read at click time, so the latest typed text is sent; this handler does
        // no comparison of its own.
        loginViewModel.changePassword(
            userId = userId,
            newPassword = newPassword.value,
            confirmPassword = confirmPassword.value
        )
    }
}
