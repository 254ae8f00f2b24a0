/*
 * Full-form submit action: logs the username and server, passes the form fields to the view model,
 * then starts login.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.viewmodel.LoginViewModel

internal class LoginFormSubmitClick(
    private val serverUrl: String,
    private val loginViewModel: LoginViewModel,
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val keepMeLoggedInState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        Log.d(
            "LoginScreen",
            "Login button clicked with: username=${usernameState.value}, server=$serverUrl"
        )
        // login() takes no arguments, so the current fields, server and keep-logged-in choice are
        // handed over first; swapping these two calls would log in with stale values.
        loginViewModel.updateLoginForm(
            usernameState.value,
            passwordState.value,
            serverUrl,
            keepMeLoggedInState.value
        )
        loginViewModel.login()
    }
}
