/*
 * Collects the registration state, keeps the five form fields in saveable state, and passes their
 * raw values to the view model when the button is pressed. The loading flag disables the button
 * and shows a spinner inside it. The view model's success resource id brings up a dialog, and its
 * error text appears under the button. The dialog's button, its dismissal and the back link all
 * call the same completion callback. RegistrationField draws every input, and it masks the text
 * only when the keyboard type is Password.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.viewmodel.RegistrationViewModel

/**
 * Self-registration: name, Gmail address, phone and password, sent by the view model. Success is
 * told in a dialog whose button, like the back link, ends the registration.
 */
@Composable
fun RegistrationScreen(viewModel: RegistrationViewModel, onRegistrationComplete: () -> Unit) {
    // Collected for as long as the screen is composed, whatever the lifecycle state.
    val uiState = viewModel.uiState.collectAsState()
    // rememberSaveable keeps the typed text across configuration changes. The phone and password
    // fields get the same empty saveable state through their init objects.
    val firstName = rememberSaveable { mutableStateOf("") }
    val lastName = rememberSaveable { mutableStateOf("") }
    val email = rememberSaveable { mutableStateOf("") }
    val phoneNumber = rememberSaveable(init = RegistrationPhoneNumberInit)
    val password = rememberSaveable(init = RegistrationPasswordInit)

    // The dialog is shown while the view model holds a success resource id; dismissing it and
    // pressing OK both end the registration.
    uiState.value.successMessageResId?.let { messageResId ->
        AlertDialog(
            onDismissRequest = onRegistrationComplete,
            title = { Text(stringResource(R.string.registration_success_title)) },
            text = { Text(stringResource(messageResId)) },
            confirmButton = {
                TextButton(onClick = onRegistrationComplete) { Text(stringResource(R.string.ok)) }
            }
        )
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(stringResource(R.string.registration_title), style = MaterialTheme.typography.headlineMedium)
        RegistrationField(firstName, R.string.registration_first_name)
        RegistrationField(lastName, R.string.registration_last_name)
        RegistrationField(email, R.string.registration_email, KeyboardType.Email)
        RegistrationField(phoneNumber, R.string.registration_phone, KeyboardType.Phone)
        RegistrationField(password, R.string.registration_password, KeyboardType.Password)
        // The values are sent as typed, with no trimming or checks on this screen; any validation
        // result comes back as errorMessage.
        Button(
            onClick = {
                viewModel.register(firstName.value, lastName.value, email.value, phoneNumber.value, password.value)
            },
            enabled = !uiState.value.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The spinner uses onPrimary so it stays visible on the button's primary background.
            if (uiState.value.isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), color = MaterialTheme.colorScheme.onPrimary)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.registration_creating))
            } else {
                Text(stringResource(R.string.registration_submit))
            }
        }
        // Unlike the success message, which is a resource id, the error arrives as ready text and
        // is shown as it is.
        uiState.value.errorMessage?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }
        // The back link calls the same callback as a confirmed success, so leaving early and
        // finishing follow one navigation path.
        TextButton(onClick = onRegistrationComplete) {
            Text(stringResource(R.string.registration_back_to_login))
        }
    }
}

/**
 * Draws one form input.
 */
@Composable
private fun RegistrationField(state: MutableState<String>, labelResId: Int, keyboardType: KeyboardType = KeyboardType.Text) {
    // Only the Password keyboard type masks the text; Email, Phone and Text stay readable.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(stringResource(labelResId)) },
        visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}
