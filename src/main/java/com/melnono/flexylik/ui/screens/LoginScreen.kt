/*
 * Draws the login screen and keeps its form fields in local Compose state, while the view model
 * owns loading, errors, the server and the remembered user. Field edits go through small handler
 * objects that write the shared MutableState values. The sign-in handlers copy those values into
 * the view model with updateLoginForm and then call login. The quick-access card and the full form
 * share one username state and one password state. Which layout appears depends on
 * showQuickAccessCard, lastUsername and the local showFullLoginForm flag.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.BuildConfig
import com.melnono.flexylik.R
import com.melnono.flexylik.utils.LocaleHelper
import com.melnono.flexylik.viewmodel.LoginViewModel
import stubgoogle.GoogleSignInStandIn

/**
 * The login screen: the quick-access card for the last user, or the full form; the forgot-password
 * dialog, the language menu, Google sign-in and, when the build allows it, the register link.
 */
@Composable
fun LoginScreen(viewModel: LoginViewModel, onRegisterClick: () -> Unit) {
    val context = LocalContext.current
    // The State object itself, not its value, is handed to LoginButtonContent and
    // LoginQuickLoginClick, so they read the latest UI state when they run.
    val uiState = viewModel.uiState.collectAsState()
    // rememberSaveable keeps typed text and these flags across configuration changes such as
    // rotation.
    val username = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    val keepMeLoggedIn = rememberSaveable { mutableStateOf(false) }
    val showFullLoginForm = rememberSaveable { mutableStateOf(false) }
    val showForgotPasswordDialog = rememberSaveable { mutableStateOf(false) }
    // Plain remember: after recreation the menu starts closed and the language is read again from
    // LocaleHelper.
    val showLanguageMenu = remember { mutableStateOf(false) }
    val currentLanguage = remember { mutableStateOf(LocaleHelper.getLanguage(context)) }
    // These are read on each recomposition. The handlers built below capture this serverUrl, and a
    // new uiState value triggers a recomposition that rebuilds them.
    val serverUrl = uiState.value.serverUrl
    val isLoading = uiState.value.isLoading

    // The dialog is its own window, so placing it before the Column has no effect on the page
    // layout.
    if (showForgotPasswordDialog.value) {
        AlertDialog(
            onDismissRequest = LoginForgotPasswordDismiss(showForgotPasswordDialog),
            title = { Text(stringResource(R.string.login_forgot_password_title)) },
            text = {
                Column {
                    Text(stringResource(R.string.login_forgot_password_message))
                    Spacer(Modifier.height(8.dp))
                    // This field shares the username state with the full form, so a name already
                    // typed there is prefilled and edits made here carry back.
                    OutlinedTextField(
                        value = username.value,
                        onValueChange = LoginUsernameChange(username),
                        label = { Text(stringResource(R.string.username_label)) },
                        singleLine = true
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = LoginForgotPasswordConfirm(viewModel, username, showForgotPasswordDialog)) {
                    Text(stringResource(R.string.login_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = LoginForgotPasswordDismiss(showForgotPasswordDialog)) {
                    Text(stringResource(R.string.login_cancel))
                }
            }
        )
    }

    // Padding comes after verticalScroll, so the 24dp inset sits inside the scrolled content and
    // moves with it.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // TopEnd follows layout direction, so the language button sits at the end edge, which is
        // the left edge in a right-to-left layout.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
            Box {
                TextButton(onClick = LoginLanguageMenuOpen(showLanguageMenu)) {
                    Icon(Icons.Default.Language, contentDescription = stringResource(R.string.language_selection))
                    Spacer(Modifier.width(4.dp))
                    // Only the language part of the tag is shown: "ar-DZ" becomes "AR" and "fr"
                    // becomes "FR".
                    Text(currentLanguage.value.substringBefore('-').uppercase())
                }
                DropdownMenu(
                    expanded = showLanguageMenu.value,
                    onDismissRequest = LoginLanguageMenuDismiss(showLanguageMenu)
                ) {
                    LoginLanguageMenuItems(context, currentLanguage, showLanguageMenu)(this)
                }
            }
        }

        Text(stringResource(R.string.login_title), style = MaterialTheme.typography.headlineMedium)

        // Copied to a local so the null check below smart-casts it for the Text that shows it.
        val lastUsername = uiState.value.lastUsername
        // The card needs all three conditions: the view model allows it, a user is remembered, and
        // the user has not chosen Switch user. Otherwise the full form is drawn.
        if (uiState.value.showQuickAccessCard && lastUsername != null && !showFullLoginForm.value) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(stringResource(R.string.login_welcome_back), style = MaterialTheme.typography.titleMedium)
                    Text(lastUsername, style = MaterialTheme.typography.titleLarge)
                    // This is the same password state as the full form, so switching views keeps
                    // what was typed.
                    OutlinedTextField(
                        value = password.value,
                        onValueChange = LoginQuickPasswordChange(password),
                        label = { Text(stringResource(R.string.login_password)) },
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Disabled while loading, so a second tap cannot start another login before
                    // the first ends.
                    Button(
                        onClick = LoginQuickLoginClick(
                            viewModel, serverUrl, uiState, username, password, keepMeLoggedIn
                        ),
                        enabled = !isLoading,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // this is the Button's RowScope; the content swaps to a spinner while
                        // isLoading is true.
                        LoginButtonContent(uiState)(this)
                    }
                    // Sets showFullLoginForm, which is saveable, so the full form stays after
                    // rotation.
                    TextButton(onClick = LoginSwitchUserClick(showFullLoginForm)) {
                        Text(stringResource(R.string.login_switch_user))
                    }
                    TextButton(onClick = LoginForgotPasswordClick(showForgotPasswordDialog)) {
                        Text(stringResource(R.string.login_forgot_password))
                    }
                }
            }
        } else {
            // Quick login writes lastUsername into this state, so after a quick attempt followed
            // by Switch user, the field starts with that name.
            OutlinedTextField(
                value = username.value,
                onValueChange = LoginUsernameChange(username),
                label = { Text(stringResource(R.string.username_label)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = password.value,
                onValueChange = LoginPasswordChange(password),
                label = { Text(stringResource(R.string.login_password)) },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The checkbox writes straight into state; its value reaches the view model only
                // when a sign-in button is pressed.
                Checkbox(checked = keepMeLoggedIn.value, onCheckedChange = { keepMeLoggedIn.value = it })
                Text(stringResource(R.string.login_keep_me_logged_in))
            }
            Button(
                onClick = LoginFormSubmitClick(
                    serverUrl, viewModel, username, password, keepMeLoggedIn
                ),
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth()
            ) {
                LoginButtonContent(uiState)(this)
            }
            TextButton(onClick = LoginForgotPasswordClick(showForgotPasswordDialog)) {
                Text(stringResource(R.string.login_forgot_password))
            }
            // Only offered when a user is remembered and the form was opened by switching.
            // Clearing the flag brings the card back only while showQuickAccessCard is also true.
            if (lastUsername != null && showFullLoginForm.value) {
                TextButton(onClick = { showFullLoginForm.value = false }) {
                    Text(stringResource(R.string.login_back_to_saved_user))
                }
            }
        }

        uiState.value.errorMessage?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }

        Text(stringResource(R.string.login_or), style = MaterialTheme.typography.bodySmall)
        // A null token from requestIdToken does nothing; otherwise the token goes to
        // handleGoogleSignIn. Like the other sign-in buttons, this one is disabled while loading.
        OutlinedButton(
            onClick = { GoogleSignInStandIn.requestIdToken()?.let { viewModel.handleGoogleSignIn(it) } },
            enabled = !isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            // A null contentDescription marks the logo as decorative; the text beside it names the
            // button.
            Image(painterResource(R.drawable.ic_google), contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.login_google))
        }

        // BuildConfig values are fixed at build time, so a given build either always or never
        // shows this link.
        if (BuildConfig.REGISTRATION_ENABLED) {
            TextButton(onClick = onRegisterClick) {
                Text(stringResource(R.string.login_create_account))
            }
        }
    }
}
