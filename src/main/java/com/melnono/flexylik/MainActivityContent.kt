package com.melnono.flexylik

import android.util.Log
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.ui.screens.ChangePasswordScreen
import com.melnono.flexylik.ui.screens.LoginScreen
import com.melnono.flexylik.ui.screens.RegistrationScreen
import com.melnono.flexylik.viewmodel.ProfileViewModel
import com.melnono.flexylik.viewmodel.RegistrationViewModel

internal class MainActivityContent(
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke() {
        // Create and provide ViewModels using factories
        val loginViewModel = activity.loginViewModel
        // Collect login state here to track changes
        val loginStateHolder = loginViewModel.uiState.collectAsStateWithLifecycle()
        val loginState by loginStateHolder
        val registrationViewModelFactory = AppContainer.provideRegistrationViewModelFactory(
            activity.applicationContext
        ) // Access AppContainer
        val registrationViewModel: RegistrationViewModel =
            viewModel(factory = registrationViewModelFactory)

        // Registration screen state
        val showRegistrationState = rememberSaveable { mutableStateOf(false) }
        val showRegistration by showRegistrationState

        // ViewModels for main app
        val profileViewModelFactory = AppContainer.provideProfileViewModelFactory(
            activity.applicationContext
        ) // Access AppContainer
        val profileViewModel: ProfileViewModel =
            viewModel(factory = profileViewModelFactory)

        // Debug login state changes
        LaunchedEffect(loginState.isLoggedIn, loginState.requiresPasswordChange, loginState.requiresPin) {
            logLoginState(loginStateHolder)
        }

        // React to login status changes
        LaunchedEffect(loginState.isLoggedIn) {
            refreshProfileIfLoggedIn(profileViewModel, loginStateHolder)
        }

        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // Debug current state for UI rendering decisions
            Log.d("MainActivity", "Rendering UI based on state: isLoggedIn=${loginState.isLoggedIn}, " +
                    "requiresPasswordChange=${loginState.requiresPasswordChange}, " +
                    "requiresPin=${loginState.requiresPin}, " +
                    "pendingUserId=${loginState.pendingUserId}")

            // Show appropriate screen based on login state
            when {
                loginState.requiresPasswordChange -> {
                    // 1. Show change password screen if required after initial login
                    Log.d("MainActivity", "Showing Change Password Screen for user: ${loginState.pendingUserId}")
                    ChangePasswordScreen(
                        userId = loginState.pendingUserId ?: "",
                        loginViewModel = activity.loginViewModel
                    )
                }
                loginState.requiresPin -> {
                    // 2. Show PIN entry screen if required after password validation
                    Log.d("MainActivity", "Showing PIN Screen for user: ${loginState.pendingUserId}")
                    PinScreen(
                        userId = loginState.pendingUserId,
                        onPinSubmit = activity::verifyPin, // Pass the PIN handler
                        isLoading = loginState.isLoading,
                        errorMessage = loginState.errorMessage, // Pass errors
                        pinAttempts = loginState.pinAttempts // Pass PIN attempts
                    )
                }
                loginState.isLoggedIn -> {
                    // 3. Show main app screen if logged in
                    Log.d("MainActivity", "Showing Main Navigation")
                    MainNavigation(
                        loginState = loginState, // Pass the full state to MainNavigation
                        profileViewModel = profileViewModel,
                        onLogout = activity::logoutUser, // Pass the logout handler
                        pendingScreen = activity.pendingScreen.value,
                        onPendingScreenHandled = activity::clearPendingScreen // Pass the handler that clears the pending screen
                    )
                }
                else -> {
                    // 4. Show Login or Registration screen if not logged in and no special state
                    Log.d("MainActivity", "Showing Login Screen")
                    if (showRegistration && BuildConfig.REGISTRATION_ENABLED) {
                        RegistrationScreen(
                            viewModel = registrationViewModel,
                            onRegistrationComplete = {
                                clearRegistration(registrationViewModel, showRegistrationState)
                            }
                        )
                    } else {
                        // Pass the callback to switch to the registration view
                        LoginScreen(
                            viewModel = activity.loginViewModel,
                            onRegisterClick = { showRegistrationIfEnabled(showRegistrationState) }
                        )
                    }
                }
            }
        }
    }
}
