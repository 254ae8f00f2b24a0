/*
 * Keeps the login screen's state in one StateFlow of LoginUiState, which each action rewrites:
 * form edits, password login, PIN check, password reset, password change, Google sign-in and
 * logout. On creation it either restores a saved authenticated session from UserPreferences or
 * prepares quick-access mode from the last saved username. Each network action sets isLoading
 * first, then launches a coroutine on viewModelScope that calls ApiService and turns the response
 * or exception into a new state. Password and Google logins save the user ID and the
 * authentication flag before calling registerDeviceTokenIfAvailable, which depends on that flag.
 * Logout undoes this by removing the push token, clearing stored auth data and resetting the
 * AppContainer services.
 */
package com.melnono.flexylik.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melnono.flexylik.BuildConfig
import com.melnono.flexylik.R
import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.network.ApiService
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The Context is used for localized strings and the upgrade dialog. userPreferences, apiService
 * and _uiState are internal rather than private, so other code in the module can use them. The
 * blocks launched by verifyPin, changePassword and registerDeviceTokenIfAvailable each receive
 * this instance.
 */
class LoginViewModel(
    internal val userPreferences: UserPreferences,
    internal val apiService: ApiService,
    private val context: Context
) : ViewModel() {

    /**
     * Every write goes through update, which builds each copy from the latest value. Concurrent
     * coroutines therefore can't overwrite each other's fields with a stale snapshot.
     */
    internal val _uiState = MutableStateFlow(LoginUiState())
    /**
     * Read-only view for the UI. A StateFlow does not re-emit a value equal to the current one, so
     * writes that change nothing produce no new emission.
     */
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * Immutable snapshot of the flow. The flags mark the current step: requiresPin or
     * requiresPasswordChange together with pendingUserId is an unfinished login, and isLoggedIn is
     * a finished one. pendingUserId is shared by the PIN and password-change steps. errorMessage
     * also carries non-error notices, such as the reset-sent text from forgotPassword.
     */
    data class LoginUiState(
        val isLoading: Boolean = false,
        val isLoggedIn: Boolean = false,
        val userId: String? = null,
        val username: String = "",
        val password: String = "",
        val serverUrl: String = "",
        val errorMessage: String? = null,
        val requiresPin: Boolean = false,
        val pendingUserId: String? = null, // Store userId that needs PIN verification
        val pinAttempts: Int = 0, // Track failed PIN attempts
        val keepMeLoggedIn: Boolean = false, // User preference to stay logged in
        val requiresPasswordChange: Boolean = false, // User needs to change password before login
        val lastUsername: String? = null, // Stored username for quick access card
        val showQuickAccessCard: Boolean = false // Show quick access card mode
    )

    companion object {
        private const val TAG = "LoginViewModel"
        private const val RC_SIGN_IN = 9001
    }

    /**
     * Runs inside the constructor, so the state is already updated before any collector can read
     * uiState.
     */
    init {
        // Check if user is already logged in
        val isAuthenticated = userPreferences.isAuthenticated()
        val userId = userPreferences.getUserId()
        // The server URL always comes from the build constant, never from user input. login() also
        // ignores the serverUrl form field and uses this constant.
        val serverUrl = BuildConfig.SERVER_URL
        val lastUsername = userPreferences.getLastUsername()
        
        Log.d(TAG, "Initializing LoginViewModel - isAuthenticated: $isAuthenticated, userId: $userId, serverUrl: $serverUrl, lastUsername: $lastUsername")
        
        // Always save the production server URL during initialization
        userPreferences.saveServerUrl(serverUrl)
        Log.d(TAG, "Saved server URL during initialization: $serverUrl")
        
        // Both the flag and a stored ID are required. An authenticated flag with a null ID takes
        // the logged-out branch. In that branch showQuickAccessCard is true exactly when a last
        // username was saved.
        if (isAuthenticated && userId != null) {
            // User is logged in, update UI state
            _uiState.update { it.copy(
                isLoggedIn = true,
                userId = userId,
                serverUrl = serverUrl
            )}
            
            // Register device token for push notifications
            registerDeviceTokenIfAvailable()
        } else {
            // Not logged in, but pre-fill server URL and check for quick access
            _uiState.update { it.copy(
                serverUrl = serverUrl,
                lastUsername = lastUsername,
                showQuickAccessCard = lastUsername != null
            )}
        }
    }

    /**
     * Update login form fields
     */
    fun updateLoginForm(username: String, password: String, serverUrl: String, keepMeLoggedIn: Boolean) {
        // All four fields are overwritten together, so the caller must pass the current values of
        // any field it does not mean to change. errorMessage is left as it is.
        _uiState.update { it.copy(
            username = username,
            password = password,
            serverUrl = serverUrl,
            keepMeLoggedIn = keepMeLoggedIn
        )}
        
        Log.d(TAG, "Updated login form - username: $username, serverUrl: $serverUrl, keepMeLoggedIn: $keepMeLoggedIn")
    }

    /**
     * Login with username and password
     */
    fun login() {
        // The state is read once here, and the coroutine below uses this copy. Edits to the form
        // while the request is in flight therefore don't change what is sent.
        val currentState = _uiState.value
        
        // Validate inputs
        if (currentState.username.isBlank() || currentState.password.isBlank()) {
            // Blank covers empty and whitespace-only input; for example, a username of "  " counts
            // as missing. No request is sent in that case.
            Log.e(TAG, "Login failed: Username and password are required")
            _uiState.update { it.copy(
                isLoading = false,
                errorMessage = "Username and password are required"
            )}
            return
        }
        
        Log.d(TAG, "Starting login process...")
        // Clears any earlier error before the request starts. Every branch in the coroutine below
        // sets isLoading back to false, including the exception handler.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        
        viewModelScope.launch {
            // The stored server URL is overwritten with the build constant on every attempt,
            // whatever the form holds.
            val baseUrl = BuildConfig.SERVER_URL
            userPreferences.saveServerUrl(baseUrl)
            Log.d(TAG, "Using server URL: $baseUrl")
            
            try {
                Log.d(TAG, "Attempting login API call for user: ${currentState.username} to server: $baseUrl")
                
                // Every value is a String, so keepMeLoggedIn is sent as "true" or "false" rather
                // than as a JSON boolean. The typed username goes under the key userId.
                val loginRequest = mapOf(
                    "userId" to currentState.username,
                    "password" to currentState.password,
                    "keepMeLoggedIn" to currentState.keepMeLoggedIn.toString()
                )
                
                // Subtracting a key from a Map returns a new map without that key, so the logged
                // body leaves out the password.
                Log.d(TAG, "Request body: ${loginRequest - "password"}")
                
                val response = apiService.login(loginRequest)
                
                Log.d(TAG, "Login response received - isSuccessful: ${response.isSuccessful()}, code: ${response.code()}")
                
                if (response.isSuccessful()) {
                    val responseBody = response.body()
                    // Text form of the parsed body, used for a substring check below. When body()
                    // is null, Kotlin's nullable toString yields "null", which matches nothing.
                    val responseString = response.body().toString()
                    Log.d(TAG, "Login response body: $responseString")
                    
                    // Any one of three signals marks a forced password change: the typed flag, the
                    // substring in the body's text form, or the message text. For example,
                    // success=true with the message "Password change required" sets it even when
                    // the flag is absent.
                    val needsPasswordChange =
                        responseBody?.requiresPasswordChange == true || responseString.contains("requiresPasswordChange\":true") ||
                            (responseBody?.message?.contains("Password change required") == true)

                    Log.d(TAG, "Requires password change detection: ${responseBody?.requiresPasswordChange} | $needsPasswordChange")

                    // Check if PIN is required
                    if (responseBody?.requiresPin == true) {
                        // The PIN check comes before success and password-change handling. The
                        // server's userId, not the typed username, becomes pendingUserId for
                        // verifyPin. pinAttempts is left unchanged here.
                        Log.d(TAG, "PIN required for user: ${responseBody.userId}")
                        _uiState.update { it.copy(
                            isLoading = false,
                            serverUrl = baseUrl,
                            errorMessage = null,
                            requiresPin = true,
                            pendingUserId = responseBody.userId
                        )}
                    } else if (responseBody?.success == true) {
                        // Falls back to the typed username when the server omits userId.
                        val userId = responseBody.userId ?: currentState.username
                        Log.d(TAG, "Login successful for user: $userId")
                        
                        // Password change blocks the login until the new password is set
                        if (needsPasswordChange) {
                            // In this branch neither the user ID nor the auth flag is stored, so
                            // the session stays logged out. pendingUserId carries the ID to the
                            // change-password step, and the last username is still saved for quick
                            // access.
                            Log.d(TAG, "Password change required for user: $userId")
                            _uiState.update { it.copy(
                                isLoading = false,
                                serverUrl = baseUrl,
                                errorMessage = null,
                                pendingUserId = userId,
                                requiresPasswordChange = true
                            )}
                            userPreferences.saveLastUsername(currentState.username)
                            Log.d(TAG, "Updated UI state - requiresPasswordChange: ${_uiState.value.requiresPasswordChange}")
                            // return@launch exits only this coroutine, skipping the session writes
                            // and token registration below.
                            return@launch
                        }
                        
                        // Store user credentials and authentication state
                        userPreferences.saveUserId(userId)
                        // Must run before registerDeviceTokenIfAvailable, which returns early
                        // unless isAuthenticated() is true.
                        userPreferences.setAuthenticated(true)
                        userPreferences.saveLastUsername(currentState.username) // Save for quick access
                        
                        Log.d(TAG, "Stored cookies after login: ${userPreferences.getCookies() != null}")
                        
                        _uiState.update { it.copy(
                            isLoading = false,
                            isLoggedIn = true,
                            userId = userId,
                            serverUrl = baseUrl,
                            errorMessage = null,
                            requiresPin = false,
                            pendingUserId = null
                        )}
                        
                        // Register device token for push notifications
                        registerDeviceTokenIfAvailable()
                    } else {
                        // Reached on HTTP 2xx when success is missing or false. The server's
                        // message is shown if present, otherwise a generic text, and any PIN state
                        // left from an earlier attempt is cleared.
                        val errorMsg = responseBody?.message ?: "Login failed (Unknown Reason)"
                        Log.w(TAG, "Login failed with message: $errorMsg")
                        _uiState.update { it.copy(
                            isLoading = false,
                            errorMessage = errorMsg,
                            requiresPin = false,
                            pendingUserId = null
                        )}
                    }
                } else {
                    // HTTP error response
                    val errorBodyString = response.errorBody()?.string()
                    // errorBody().string() reads the body stream, which can be consumed only once;
                    // it is used here only for logging.
                    Log.e(TAG, "Login HTTP error: ${response.code()} - ${response.message()}, body: $errorBodyString")
                    
                    // Maps the status to a user message. For example, 503 with an empty reason
                    // phrase gives "Login failed (HTTP 503): Unknown server error".
                    val errorMessage = when (response.code()) {
                        401 -> "Invalid username or password"
                        // 426 shows a dialog on the held Context and yields null. The state update
                        // below therefore clears errorMessage instead of showing text.
                        426 -> {
                            // Show Upgrade Required Dialog
                            com.melnono.flexylik.utils.DialogUtils.showUpgradeRequiredDialog(context)
                            null // No text error message, just the dialog
                        }

                        404 -> "API endpoint not found on server: $baseUrl/api/mobile/login"
                        else -> "Login failed (HTTP ${response.code()}): ${response.message().takeIf { it.isNotEmpty() } ?: "Unknown server error"}"
                    }
                    
                    _uiState.update { it.copy(
                        isLoading = false,
                        errorMessage = errorMessage,
                        requiresPin = false,
                        pendingUserId = null
                    )}
                }
            } catch (e: Exception) {
                // Catches anything thrown in the try, including failures in the preference writes.
                // The three network exception types get fixed texts. Any other exception shows its
                // localized message, or its class name when that is null; for example, an
                // IOException without a message shows "An error occurred: IOException".
                Log.e(TAG, "Login exception", e)
                
                val errorMessage = when (e) {
                    is java.net.UnknownHostException -> {
                        "Server not found: $baseUrl. Check the URL and your internet connection."
                    }
                    is java.net.ConnectException -> {
                        "Could not connect to server: $baseUrl. Server may be offline."
                    }
                    is java.net.SocketTimeoutException -> {
                        "Connection timed out. Server is taking too long to respond."
                    }
                    else -> {
                        "An error occurred: ${e.localizedMessage ?: e.javaClass.simpleName}"
                    }
                }
                
                Log.e(TAG, "Login error: $errorMessage")
                _uiState.update { it.copy(
                isLoading = false,
                errorMessage = errorMessage,
                requiresPin = false,
                pendingUserId = null
            )}
            }
        }
    }

    /**
     * Logout the user
     */
    fun logout() {
        Log.d(TAG, "Logging out user")
        
        // The token is removed while the stored auth data still exists, since clearAuthData runs
        // only afterwards. Removal failures and exceptions are only logged, and logout continues
        // either way.
        viewModelScope.launch {
            // Remove device token from backend
            val fcmToken = userPreferences.getFcmToken()
            // Skips the network call when no token was saved, for example when fetching the
            // Firebase token never succeeded.
            if (!fcmToken.isNullOrBlank()) {
                try {
                    val response = apiService.removeDeviceToken(fcmToken)
                    if (response.isSuccessful) {
                        Log.d(TAG, "Device token removed from backend")
                    } else {
                        Log.w(TAG, "Device token removal failed: HTTP ${response.code()}")
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Device token removal error", e)
                }
            }
            
            // Local auth data and the saved token are cleared even when the backend removal
            // failed.
            userPreferences.clearAuthData()
            userPreferences.clearFcmToken()
            
            // Keep lastUsername for quick access
            val lastUsername = userPreferences.getLastUsername()
            
            // Reset API service and WebSocket connection
            AppContainer.resetApiService()
            AppContainer.resetWebSocketService()
            
            // Builds a fresh state instead of copying, so every field, including form text,
            // errors, pinAttempts and pending IDs, returns to its default. Only serverUrl,
            // lastUsername and showQuickAccessCard carry over.
            _uiState.update { LoginUiState(
                serverUrl = BuildConfig.SERVER_URL, // Always set the correct server URL
                lastUsername = lastUsername, // Preserve last username for quick access
                showQuickAccessCard = lastUsername != null // Show quick access if username exists
            )}
            
            Log.d(TAG, "Logout complete, isLoggedIn: ${_uiState.value.isLoggedIn}, lastUsername preserved: $lastUsername")
        }
    }

    /**
     * Verify PIN for the pending login
     */
    fun verifyPin(pin: String) {
        val currentState = _uiState.value
        val pendingUserId = currentState.pendingUserId
        
        // The check counts characters and needs exactly four. When pendingUserId is null, that
        // message is shown even if the length is also wrong.
        if (pin.length != 4 || pendingUserId == null) {
            _uiState.update { it.copy(
                isLoading = false,
                errorMessage = if (pendingUserId == null) "Cannot verify PIN: No pending user" else "PIN must be 4 digits"
            )}
            return
        }
        
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        
        // The coroutine body is a PinVerification object built from the pending ID, this instance
        // and the PIN. Nothing in this method sets isLoading back to false after that.
        viewModelScope.launch(block = PinVerification(pendingUserId, this, pin))
    }

    /**
     * Request password reset
     */
    fun forgotPassword(userId: String) {
        // A blank ID stops here without sending a request.
        if (userId.isBlank()) {
            _uiState.update { it.copy(
                isLoading = false,
                errorMessage = "User ID is required"
            )}
            return
        }
        
        Log.d(TAG, "Requesting password reset for user: $userId")
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        
        viewModelScope.launch {
            try {
                val forgotPasswordRequest = mapOf("userId" to userId)
                
                val response = apiService.forgotPassword(forgotPasswordRequest)
                
                if (response.isSuccessful()) {
                    val responseBody = response.body()
                    
                    if (responseBody?.success == true) {
                        Log.d(TAG, "Password reset request successful for user: $userId")
                        // On success the localized reset-sent notice goes into errorMessage, so
                        // the UI shows it through the same field as errors.
                        _uiState.update { it.copy(
                            isLoading = false,
                            errorMessage = context.getString(R.string.login_password_reset_sent)
                        )}
                    } else {
                        val errorMsg = responseBody?.message ?: "Password reset failed (Unknown Reason)"
                        Log.w(TAG, "Password reset failed with message: $errorMsg")
                        _uiState.update { it.copy(
                            isLoading = false,
                            errorMessage = errorMsg
                        )}
                    }
                } else {
                    // HTTP error response
                    val errorBodyString = response.errorBody()?.string()
                    Log.e(TAG, "Password reset HTTP error: ${response.code()} - ${response.message()}, body: $errorBodyString")
                    
                    // For example, 429 maps to the rate-limit text. Other codes include the reason
                    // phrase, or "Unknown server error" when it is empty.
                    val errorMessage = when (response.code()) {
                        404 -> "User not found or service unavailable"
                        429 -> "Too many requests. Please try again later."
                        else -> "Password reset failed (HTTP ${response.code()}): ${response.message().takeIf { it.isNotEmpty() } ?: "Unknown server error"}"
                    }
                    
                    _uiState.update { it.copy(
                        isLoading = false,
                        errorMessage = errorMessage
                    )}
                }
            } catch (e: Exception) {
                Log.e(TAG, "Password reset exception", e)
                
                // Same exception mapping as login(), but the server URL is not included in the
                // texts.
                val errorMessage = when (e) {
                    is java.net.UnknownHostException -> {
                        "Server not found. Check your internet connection."
                    }
                    is java.net.ConnectException -> {
                        "Could not connect to server. Server may be offline."
                    }
                    is java.net.SocketTimeoutException -> {
                        "Connection timed out. Server is taking too long to respond."
                    }
                    else -> {
                        "An error occurred: ${e.localizedMessage ?: e.javaClass.simpleName}"
                    }
                }
                
                Log.e(TAG, "Password reset error: $errorMessage")
                _uiState.update { it.copy(
                    isLoading = false,
                    errorMessage = errorMessage
                )}
            }
        }
    }

    /**
     * Change password when password reset is required
     */
    fun changePassword(userId: String, newPassword: String, confirmPassword: String) {
        // Checks run in order and stop at the first failure: blank fields, then mismatch, then
        // length. For example, "abc" and "abd" report the mismatch, not the short length.
        if (userId.isBlank() || newPassword.isBlank() || confirmPassword.isBlank()) {
            _uiState.update { it.copy(
                isLoading = false,
                errorMessage = "All fields are required"
            )}
            return
        }

        if (newPassword != confirmPassword) {
            _uiState.update { it.copy(
                isLoading = false,
                errorMessage = "Passwords do not match"
            )}
            return
        }

        // Counts characters: "12345" is rejected and "123456" passes.
        if (newPassword.length < 6) {
            _uiState.update { it.copy(
                isLoading = false,
                errorMessage = "Password must be at least 6 characters"
            )}
            return
        }

        Log.d(TAG, "Changing password for user: $userId")
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }

        // Both password copies go to the PasswordChange block along with this instance. Nothing
        // here sets isLoading back to false.
        viewModelScope.launch(block = PasswordChange(userId, newPassword, confirmPassword, this))
    }
    
    /**
     * Handle incorrect PIN entry
     */
    internal fun handleInvalidPin() {
        // Adds this failure to the stored count. For example, a stored count of 0 becomes 1 and
        // shows "2 attempts remaining".
        val currentAttempts = _uiState.value.pinAttempts + 1
        Log.w(TAG, "Invalid PIN attempt: $currentAttempts")
        
        // The third failure ends the PIN step: requiresPin and pendingUserId are cleared and the
        // counter returns to 0, so the user has to call login() again.
        if (currentAttempts >= 3) {
            // Too many failed attempts, reset the PIN state
            _uiState.update { it.copy(
                isLoading = false,
                errorMessage = "Too many failed PIN attempts. Please login again.",
                requiresPin = false,
                pendingUserId = null,
                pinAttempts = 0
            )}
        } else {
            // Show remaining attempts
            val remainingAttempts = 3 - currentAttempts
            _uiState.update { it.copy(
                isLoading = false,
                errorMessage = "Wrong PIN. $remainingAttempts attempts remaining.",
                pinAttempts = currentAttempts
            )}
        }
    }
    
    /**
     * Register device token for push notifications
     */
    internal fun registerDeviceTokenIfAvailable() {
        // Only register if user is authenticated
        if (!userPreferences.isAuthenticated()) {
            // Callers must set the auth flag before calling. init and both login paths call this
            // only after the flag is set.
            return
        }
        
        // Get FCM token and register with backend
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // A failure is only logged and not retried here. A later call, such as from init
                // when an authenticated session is restored, tries again.
                Log.w(TAG, "Fetching FCM token failed", task.exception)
                return@addOnCompleteListener
            }
            
            // The listener runs asynchronously after the task finishes, possibly after the caller
            // has returned. The token is saved locally before the backend call, so logout can find
            // it to remove.
            val token = task.result
            if (!token.isNullOrBlank()) {
                // Save token locally
                userPreferences.saveFcmToken(token)
                
                // Send token to backend
                viewModelScope.launch(block = DeviceTokenRegistration(this, token))
            } else {
                Log.w(TAG, "FCM token is empty")
            }
        }
    }

    /**
     * Handle Google Sign-In authentication
     */
    fun handleGoogleSignIn(idToken: String) {
        // Unlike login(), isLoading is set inside the coroutine. An inner try handles the request
        // and its response, while the outer try catches anything thrown outside it.
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }
                Log.d(TAG, "Attempting Google Sign-In with ID token length: ${idToken.length}")
                
                // The build constant again; the form's serverUrl plays no part here.
                val serverUrl = BuildConfig.SERVER_URL
                Log.d(TAG, "Server URL: $serverUrl")
                
                // Create request body
                val googleAuthRequest = mapOf(
                    "idToken" to idToken
                )
                
                Log.d(TAG, "Sending Google Sign-In request to backend")
                
                // Make actual API call to backend
                try {
                    val response = apiService.googleAuth(googleAuthRequest)
                    
                    // Log detailed response information
                    Log.d(TAG, "Google Sign-In response received:")
                    Log.d(TAG, "- Status code: ${response.code()}")
                    Log.d(TAG, "- Is successful: ${response.isSuccessful()}")
                    Log.d(TAG, "- Headers: ${response.headers()}")
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "Error body: ${response.errorBody()?.string()}")
                    }
                    
                    if (response.isSuccessful()) {
                        val responseBody = response.body()
                        Log.d(TAG, "Response body: $responseBody")
                        
                        // Reaching this check requires HTTP 2xx. A null body or success=false goes
                        // to the failure branch below.
                        if (responseBody?.success == true) {
                            Log.d(TAG, "Google Sign-In successful")
                            
                            // Explicitly save the server URL to UserPreferences
                            userPreferences.saveServerUrl(serverUrl)
                            Log.d(TAG, "Explicitly saved server URL to UserPreferences: $serverUrl")
                            
                            // Take userId from the user object, otherwise from the message field
                            val userIdFromUser = responseBody.user?.userId
                            // The ID is taken from user.userId, otherwise from message. When both
                            // are null, the else branch below reports an invalid response.
                            val responseUserId = userIdFromUser ?: responseBody.message
                            
                            if (responseUserId != null) {
                                if (userIdFromUser != null) {
                                    Log.d(TAG, "User ID from response: $responseUserId")
                                } else {
                                    Log.d(TAG, "User ID from message field: $responseUserId")
                                }
                                userPreferences.saveUserId(responseUserId)
                                userPreferences.setAuthenticated(true)
                                // Clearing the stored last username means a later logout shows no
                                // quick access card. The state update below also sets lastUsername
                                // to null.
                                userPreferences.clearLastUsername() // Don't store Google user username
                                Log.d(TAG, "Cleared lastUsername for Google sign-in user")
                                
                                // Save server URL again
                                userPreferences.saveServerUrl(serverUrl)
                                Log.d(TAG, "Saved server URL for future requests: $serverUrl")
                                
                                // Update UI state
                                _uiState.update { it.copy(
                                    isLoading = false,
                                    isLoggedIn = true,
                                    userId = responseUserId,
                                    errorMessage = null,
                                    lastUsername = null, // Don't store Google account username as quick access
                                    showQuickAccessCard = false
                                )}
                                
                                // Register device token for push notifications
                                registerDeviceTokenIfAvailable()
                            } else {
                                // Fallback if no userId is provided
                                _uiState.update { it.copy(
                                    isLoading = false,
                                    errorMessage = "Invalid response from server"
                                )}
                            }
                        } else {
                            // Login failed with success=false in response body
                            val errorMessage = responseBody?.message ?: responseBody?.error ?: "Google Sign-In failed"
                            // The text is chosen in order: message, then error, then a fixed
                            // fallback.
                            Log.w(TAG, "Google Sign-In failed with message: $errorMessage")
                            _uiState.update { it.copy(
                                isLoading = false,
                                errorMessage = errorMessage
                            )}
                        }
                    } else {
                        // HTTP error response
                        val errorBodyString = response.errorBody()?.string()
                        Log.e(TAG, "Google Sign-In HTTP error: ${response.code()} - ${response.message()}, body: $errorBodyString")
                        
                        // For example, 401 gives the retry text. Other codes include the reason
                        // phrase, or "Unknown server error" when it is empty.
                        val errorMessage = when (response.code()) {
                            401 -> "Authentication failed. Please try again."
                            404 -> "API endpoint not found. Please check server configuration."
                            else -> "Google Sign-In failed (HTTP ${response.code()}): ${response.message().takeIf { it.isNotEmpty() } ?: "Unknown server error"}"
                        }
                        
                        _uiState.update { it.copy(
                            isLoading = false,
                            errorMessage = errorMessage
                        )}
                    }
                } catch (e: Exception) {
                    // Only UnknownHostException and SocketTimeoutException get custom texts here.
                    // Every other exception, ConnectException included, shows "Network error:"
                    // followed by its message.
                    Log.e(TAG, "Network request failed", e)
                    
                    val errorMessage = when (e) {
                        is java.net.UnknownHostException -> {
                            "Could not connect to server. Please check your internet connection."
                        }
                        is java.net.SocketTimeoutException -> {
                            "Connection timed out. Please try again."
                        }
                        else -> {
                            "Network error: ${e.message}"
                        }
                    }
                    
                    _uiState.update { it.copy(
                        isLoading = false,
                        errorMessage = errorMessage
                    )}
                }
            } catch (e: Exception) {
                // Catches exceptions thrown outside the inner try, such as from the first state
                // update or the log calls before the request.
                Log.e(TAG, "Google Sign-In exception", e)
                _uiState.update { it.copy(
                    isLoading = false,
                    errorMessage = "Google Sign-In failed: ${e.message}"
                )}
            }
        }
    }
    
    
    /**
     * Factory for creating LoginViewModel with dependencies
     */
    class Factory(
        private val userPreferences: UserPreferences,
        private val apiService: ApiService,
        private val context: Context
    ) : ViewModelProvider.Factory {
        /**
         * Accepts LoginViewModel or any supertype of it, because isAssignableFrom checks whether
         * the requested class can hold a LoginViewModel. Any other class throws
         * IllegalArgumentException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
                // The unchecked cast holds because of the check above. Each call builds a new
                // instance from the same three dependencies.
                @Suppress("UNCHECKED_CAST")
                return LoginViewModel(userPreferences, apiService, context) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
