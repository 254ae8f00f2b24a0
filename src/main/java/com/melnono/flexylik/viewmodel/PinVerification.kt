/*
 * Checks a PIN for a login that is waiting on one, and moves the login view model's UI state to
 * the result. It runs as a suspend function object on a coroutine scope. It posts pendingId and
 * pin through viewModel.apiService.verifyPin, then reads the reply. A success either asks for a
 * password change or completes the login: it saves the user in userPreferences, marks the state
 * logged in and registers the device token. A rejected PIN goes to viewModel.handleInvalidPin, and
 * any other failure leaves an error message in viewModel._uiState with loading cleared.
 */
package com.melnono.flexylik.viewmodel

import android.util.Log
import com.melnono.flexylik.BuildConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class PinVerification(
    private val pendingId: String,
    private val viewModel: LoginViewModel,
    private val pin: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Log.d("LoginViewModel", "Verifying PIN for pending user: $pendingId")
        try {
            // Use the properly typed API service for PIN verification
            val response = viewModel.apiService.verifyPin(
                mapOf(
                    "userId" to pendingId,
                    "pin" to pin
                )
            )

            // isSuccessful covers 2xx codes only; any other code, such as 401 or 500, takes the
            // else branch further down.
            if (response.isSuccessful) {
                val result = response.body()
                // The body is read twice here; a null body turns into the string "null" rather
                // than throwing, so the checks below still run.
                val rawBody = response.body().toString()
                // The password-change flag is true when any one of three signals holds: the parsed
                // field, the pattern in the body's text, or a case-sensitive "Password change
                // required" in the message. For example, a reply whose field is absent but whose
                // message carries that phrase still gives true.
                Log.d("LoginViewModel", "PIN verification response body: $rawBody")
                
                // Enhanced password change detection
                val requiresPasswordChange = result?.requiresPasswordChange == true ||
                    rawBody.contains("requiresPasswordChange\":true", false) ||
                    result?.message?.contains("Password change required", false) == true
                    
                Log.d("LoginViewModel", "Requires password change detection after PIN: ${result?.requiresPasswordChange} | $requiresPasswordChange")
                
                // Only a success that is literally true counts; a null body, or a success that is
                // false or missing, is handled like a wrong PIN.
                if (result?.success == true) {
                    // The server's userId wins; pendingId is used only when the reply carries
                    // none.
                    val userId = result.userId ?: pendingId
                    Log.d("LoginViewModel", "PIN verification successful for user: $userId")
                    
                    // Check if password change is required
                    if (requiresPasswordChange) {
                        Log.d("LoginViewModel", "Password change required after PIN verification for user: $userId")
                        // The login stays pending: pendingUserId keeps the user, nothing is saved
                        // to preferences, isLoggedIn is not set, and serverUrl is reset to the
                        // build's SERVER_URL.
                        viewModel._uiState.update { 
                            it.copy(
                                isLoading = false,
                                requiresPin = false,
                                requiresPasswordChange = true,
                                pendingUserId = userId,
                                pinAttempts = 0,
                                errorMessage = null,
                                serverUrl = BuildConfig.SERVER_URL // Force system URL
                            )
                        }
                        Log.d("LoginViewModel", "Updated UI state after PIN - requiresPasswordChange: ${viewModel._uiState.value.requiresPasswordChange}")
                    } else {
                        // No password change required, complete login
                        viewModel.userPreferences.saveUserId(userId)
                        // The saved user id and the authenticated flag are written before the
                        // state update below sets isLoggedIn.
                        viewModel.userPreferences.setAuthenticated(true)
                        
                        // Update UI state to logged in
                        viewModel._uiState.update { 
                            // Clearing pendingUserId and resetting pinAttempts to 0 ends the
                            // pending login.
                            it.copy(
                                isLoading = false,
                                requiresPin = false,
                                isLoggedIn = true,
                                userId = userId,
                                pendingUserId = null,
                                pinAttempts = 0,
                                errorMessage = null
                            )
                        }
                        
                        // Register device token
                        viewModel.registerDeviceTokenIfAvailable()
                        Log.d("LoginViewModel", "Final login state after PIN: isLoggedIn=${viewModel._uiState.value.isLoggedIn}, requiresPasswordChange=${viewModel._uiState.value.requiresPasswordChange}")
                    }
                } else {
                    val errorMsg = result?.message
                    Log.w("LoginViewModel", "PIN verification failed by server: $errorMsg")
                    viewModel.handleInvalidPin()
                }
            } else {
                Log.e("LoginViewModel", "PIN verification HTTP error: ${response.code()}")
                // Only a 401 counts as a wrong PIN. Any other code, for example 503, shows "PIN
                // verification failed (503)" and leaves requiresPin and pendingUserId as they
                // were, so the PIN screen stays.
                if (response.code() == 401) {
                    viewModel.handleInvalidPin()
                } else {
                    viewModel._uiState.update { 
                        it.copy(
                            isLoading = false,
                            errorMessage = "PIN verification failed (${response.code()})"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("LoginViewModel", "PIN verification network/exception error", e)
            // Network failures and parse errors land here; when the exception has no localized
            // message, the text ends in "Unknown error".
            viewModel._uiState.update { 
                it.copy(
                    isLoading = false,
                    errorMessage = "PIN verification error: ${e.localizedMessage ?: "Unknown error"}"
                )
            }
        }
    }
}
