/*
 * Collects the login view model's state and keeps the two typed passwords in saveable state.
 * Typing goes through the ChangePassword change classes into those states, and the submit click
 * hands both values with the user id to changePassword. While the view model reports loading, the
 * button is disabled and its content switches to a spinner; any error message from the same state
 * is shown under it.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.viewmodel.LoginViewModel

/**
 * Shown when the server requires a new password before the login completes: the new password
 * twice, checked and sent by the view model.
 */
@Composable
fun ChangePasswordScreen(userId: String, loginViewModel: LoginViewModel) {
    // collectAsState turns the view model's stream into a State, so each read of uiState.value
    // below recomposes on changes.
    val uiState = loginViewModel.uiState.collectAsState()
    // rememberSaveable keeps both typed values across rotation and process recreation.
    val newPassword = rememberSaveable { mutableStateOf("") }
    val confirmPassword = rememberSaveable { mutableStateOf("") }

    // Scrolling lets the fields and button stay reachable on short screens or with the keyboard
    // open; padding comes after the scroll, so it scrolls with the content.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(stringResource(R.string.change_password_title), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.change_password_message))
        // Shows the id passed in by the caller, which is also the id sent on submit.
        Text("${stringResource(R.string.change_password_user_id)}: $userId", style = MaterialTheme.typography.bodyLarge)
        // PasswordVisualTransformation masks only what is drawn; the state still holds the plain
        // text that is submitted.
        OutlinedTextField(
            value = newPassword.value,
            onValueChange = ChangePasswordNewPasswordChange(newPassword),
            label = { Text(stringResource(R.string.change_password_new_password)) },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = confirmPassword.value,
            onValueChange = ChangePasswordConfirmPasswordChange(confirmPassword),
            label = { Text(stringResource(R.string.change_password_confirm_password)) },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // Disabling the button while loading keeps a second request from starting during the
        // first.
        Button(
            onClick = ChangePasswordSubmitClick(userId, loginViewModel, newPassword, confirmPassword),
            enabled = !uiState.value.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The content is a class, not a lambda, so the button's RowScope is passed in
            // explicitly.
            ChangePasswordButtonContent(uiState)(this)
        }
        // A null errorMessage draws nothing, so the error line appears only when the state carries
        // one.
        uiState.value.errorMessage?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }
    }
}
