/*
 * Validates sign-up input, sends it through ApiService and reports the outcome as one
 * RegistrationUiState flow. register trims the fields and rejects bad input at once, without a
 * network call. Otherwise it sets the loading state and launches a coroutine in viewModelScope.
 * Every ending path (validation, success body, failure body, HTTP error, exception) clears
 * isLoading and sets exactly one of errorMessage or successMessageResId. clearMessages lets the
 * screen reset messages after showing them. Factory passes in the ApiService and Context the
 * constructor needs.
 */
package com.melnono.flexylik.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melnono.flexylik.R
import com.melnono.flexylik.network.ApiService
import com.melnono.flexylik.network.RegisterRequest
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * context is kept only to resolve string resources into error text.
 */
class RegistrationViewModel(
    private val apiService: ApiService,
    private val context: Context
) : ViewModel() {

    /**
     * Success is held as a resource id, but errors as ready text, because server errors arrive as
     * plain strings.
     */
    data class RegistrationUiState(
        val isLoading: Boolean = false,
        val errorMessage: String? = null,
        val successMessageResId: Int? = null
    )

    /**
     * Only this class writes the state; the UI reads it through the read-only uiState below.
     */
    private val _uiState = MutableStateFlow(RegistrationUiState())
    val uiState: StateFlow<RegistrationUiState> = _uiState.asStateFlow()

    fun register(firstName: String, lastName: String, email: String, phoneNumber: String, password: String) {
        val trimmedFirstName = firstName.trim()
        val trimmedLastName = lastName.trim()
        val trimmedEmail = email.trim()
        val trimmedPhone = phoneNumber.trim()
        /**
         * The password is checked but not trimmed, so its spaces are sent as typed, though a
         * password of only spaces is rejected.
         */
        if (trimmedFirstName.isBlank() || trimmedLastName.isBlank() || trimmedEmail.isBlank() || trimmedPhone.isBlank() || password.isBlank()) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    errorMessage = context.getString(R.string.registration_missing_fields),
                    successMessageResId = null
                )
            }
            return
        }

        if (!trimmedEmail.lowercase().endsWith("@gmail.com")) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    errorMessage = context.getString(R.string.registration_invalid_email),
                    successMessageResId = null
                )
            }
            return
        }

        /**
         * Both messages are cleared before the request starts, so an earlier result does not show
         * while loading.
         */
        _uiState.update { it.copy(isLoading = true, errorMessage = null, successMessageResId = null) }
        viewModelScope.launch {
            try {
                val response = apiService.registerUser(
                    RegisterRequest(trimmedFirstName, trimmedLastName, trimmedEmail, trimmedPhone, password)
                )

                if (response.isSuccessful) {
                    val body = response.body()
                    // A 2xx reply with no body, or with success false, is treated as a failure.
                    if (body != null && body.success) {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = null,
                                successMessageResId = R.string.registration_success
                            )
                        }
                    } else {
                        // The message falls back from the body's error, to its message, to the
                        // generic failure text.
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = body?.error ?: body?.message ?: context.getString(R.string.registration_failed),
                                successMessageResId = null
                            )
                        }
                    }
                } else {
                    // Text from the server takes priority, and the status-code texts are used only
                    // when the body gives none. For example, a 429 with body {"error":"x"} shows
                    // "x".
                    val errorMessage = parseErrorMessage(response.errorBody()?.string())
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = errorMessage ?: when (response.code()) {
                                403 -> "Web registration is disabled"
                                429 -> "Too many registration attempts. Please try again later."
                                else -> context.getString(R.string.registration_failed)
                            },
                            successMessageResId = null
                        )
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Registration error", e)
                // Three network exceptions get fixed texts; any other exception shows its
                // localized message, or its class name if there is none.
                val errorMsg = when (e) {
                    is UnknownHostException -> "Server not found. Check your internet connection."
                    is ConnectException -> "Could not connect to server. Server may be offline."
                    is SocketTimeoutException -> "Connection timed out. Server is taking too long to respond."
                    else -> "An error occurred: ${e.localizedMessage ?: e.javaClass.simpleName}"
                }
                _uiState.update { it.copy(isLoading = false, errorMessage = errorMsg, successMessageResId = null) }
            }
        }
    }

    /**
     * isLoading is left unchanged, so this can be called while a request is still running.
     */
    fun clearMessages() {
        _uiState.update { it.copy(errorMessage = null, successMessageResId = null) }
    }

    private fun parseErrorMessage(responseBody: String?): String? {
        // A null or blank body gives null, so the caller falls back to a text based on the status
        // code.
        if (responseBody.isNullOrBlank()) return null
        return try {
            val json = JSONObject(responseBody)
            // optString returns "" for an absent key and "null" for a null one, which is taken as
            // blank, so each blank result falls through: "error" first, then "message", then null
            // so the caller can choose a status-based text.
            json.optString("error").takeUnless { json.isNull("error") }.orEmpty()
                .ifBlank { json.optString("message") }
                .ifBlank { null }
        } catch (e: Exception) {
            // A body that is not valid JSON also gives null, which leads to the same fallback.
            null
        }
    }

    class Factory(
        private val apiService: ApiService,
        private val context: Context
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The check accepts RegistrationViewModel itself or any of its supertypes. Any other
            // class throws.
            if (modelClass.isAssignableFrom(RegistrationViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return RegistrationViewModel(apiService, context) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object {
        private const val TAG = "RegistrationViewModel"
    }
}
