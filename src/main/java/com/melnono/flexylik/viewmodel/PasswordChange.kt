/*
 * Runs the password change step of login in a coroutine. It sends the user id with both passwords
 * and, on success, stores the id, marks the user authenticated, moves the login UI state to logged
 * in and registers the device token. Every failure ends with an error message in the UI state and
 * isLoading cleared, whether the server refuses, returns an HTTP error or the call throws. No
 * check of the passwords is made here.
 */
package com.melnono.flexylik.viewmodel

import android.util.Log
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class PasswordChange(
    private val userId: String,
    private val newPassword: String,
    private val confirmPassword: String,
    private val viewModel: LoginViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Local helper for thrown exceptions: maps common network failures to readable messages
        // and writes the message into the UI state.
        fun handleException(e: Exception) {
            Log.e("LoginViewModel", "Password change exception", e)
            
            // Other exceptions use their localized message, or the class name when there is none,
            // e.g. "An error occurred: IllegalStateException".
            val errorMessage = when (e) {
                is UnknownHostException -> "Server not found. Check your internet connection."
                is ConnectException -> "Could not connect to server. Server may be offline."
                is SocketTimeoutException -> "Connection timed out. Server is taking too long to respond."
                else -> "An error occurred: ${e.localizedMessage ?: e.javaClass.simpleName}"
            }
            
            Log.e("LoginViewModel", "Password change error: $errorMessage")
            
            // Only errorMessage and isLoading change; pendingUserId and requiresPasswordChange
            // keep their values.
            viewModel._uiState.update { 
                it.copy(
                    errorMessage = errorMessage,
                    isLoading = false
                )
            }
        }
        
        // The body is a plain map, and the user id goes under the key "telegramId".
        try {
            // Change the password on the server
            val response = viewModel.apiService.changePassword(
                mapOf(
                    "telegramId" to userId,
                    "newPassword" to newPassword,
                    "confirmPassword" to confirmPassword
                )
            )
            
            // An HTTP success still needs success == true in the body; a null body falls into the
            // failure branch.
            if (response.isSuccessful) {
                val result = response.body()
                if (result?.success == true) {
                    Log.d("LoginViewModel", "Password change successful for user: $userId")
                    
                    // Save user ID and authentication state
                    viewModel.userPreferences.saveUserId(userId)
                    // The id and authentication flag are saved before the UI state flips to logged
                    // in.
                    viewModel.userPreferences.setAuthenticated(true)
                    
                    // Update UI state to logged in
                    viewModel._uiState.update { 
                        // Clearing pendingUserId and requiresPasswordChange ends the password
                        // change step.
                        it.copy(
                            isLoading = false,
                            isLoggedIn = true,
                            userId = userId,
                            errorMessage = null,
                            pendingUserId = null,
                            requiresPasswordChange = false
                        )
                    }
                    
                    // Register device token
                    viewModel.registerDeviceTokenIfAvailable()
                } else {
                    // A null body or missing message gives the fixed fallback text.
                    val errorMsg = result?.message ?: "Password change failed (Unknown Reason)"
                    Log.w("LoginViewModel", "Password change failed with message: $errorMsg")
                    viewModel._uiState.update { 
                        it.copy(
                            errorMessage = errorMsg,
                            isLoading = false
                        )
                    }
                }
            } else {
                // errorBody can be read only once; here it is used only for the log.
                val errorBody = response.errorBody()?.string()
                Log.e("LoginViewModel", "Password change HTTP error: ${response.code()} - ${response.message()}, body: $errorBody")
                
                // Known codes get fixed messages; any other, e.g. 500 with an empty reason, gives
                // "Password change failed (HTTP 500): Unknown server error".
                val errorMessage = when (response.code()) {
                    400 -> "Invalid password format"
                    401 -> "Unauthorized. Please restart the login process."
                    429 -> "Too many requests. Please try again later."
                    else -> "Password change failed (HTTP ${response.code()}): ${response.message().ifEmpty { "Unknown server error" }}"
                }
                
                viewModel._uiState.update { 
                    it.copy(
                        errorMessage = errorMessage,
                        isLoading = false
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions from the request, the preference writes or the token registration call
            // are all handled here the same way.
            handleException(e)
        }
    }
}
