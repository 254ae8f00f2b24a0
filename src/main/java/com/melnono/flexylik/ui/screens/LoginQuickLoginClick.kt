/*
 * Quick-login action: fills the username field from the last remembered username, logs it, passes
 * the form fields to the view model and starts login.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.melnono.flexylik.viewmodel.LoginViewModel

internal class LoginQuickLoginClick(
    private val loginViewModel: LoginViewModel,
    private val serverUrl: String,
    private val uiState: State<LoginViewModel.LoginUiState>,
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val keepMeLoggedInState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Quick login reuses the last remembered username
        usernameState.value = uiState.value.lastUsername ?: ""
        // With no remembered username, the field is set to an empty string and login is still
        // attempted with it. The typed password and keep-logged-in flag are passed along
        // unchanged.
        Log.d("LoginScreen", "Quick login clicked for user: ${usernameState.value}")
        loginViewModel.updateLoginForm(
            usernameState.value,
            passwordState.value,
            serverUrl,
            keepMeLoggedInState.value
        )
        loginViewModel.login()
    }
}
