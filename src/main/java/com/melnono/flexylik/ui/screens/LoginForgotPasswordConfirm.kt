/*
 * Forgot-password confirm action: sends the current username to the view model's forgotPassword,
 * then closes the dialog as soon as that call returns, without waiting for any result.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.viewmodel.LoginViewModel

internal class LoginForgotPasswordConfirm(
    private val loginViewModel: LoginViewModel,
    private val usernameState: MutableState<String>,
    private val showForgotPasswordDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        loginViewModel.forgotPassword(usernameState.value)
        showForgotPasswordDialogState.value = false
    }
}
