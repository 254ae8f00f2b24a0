/*
 * Handles sign-in state by running each operation on the IO dispatcher and keeping the results in
 * SecureStorageManager. Login waits one second, accepts any non-blank username and password,
 * builds a token string from the current time, and stores it along with the server URL and the
 * remember-me choice. Failures come back as Result.failure with a user-facing message rather than
 * being thrown. isLoggedIn depends only on whether a token is stored, so it reports true only
 * after a login. What logout clears depends on the remember-me flag saved by the most recent
 * login.
 */
package com.melnono.flexylik.repository

import android.content.Context
import com.melnono.flexylik.model.LoginCredentials
import com.melnono.flexylik.utils.SecureStorageManager
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AuthRepositoryImpl(
    private val context: Context
) : AuthRepository {
    
    private val secureStorage = SecureStorageManager(context)
    
    override suspend fun login(credentials: LoginCredentials): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                // Simulate network delay
                delay(1000)
                
                // The blank check also rejects whitespace-only input, so a username of "  " fails
                // without writing anything to storage.
                if (credentials.username.isNotBlank() && credentials.password.isNotBlank()) {
                    val mockToken = "mock_token_${System.currentTimeMillis()}"
                    
                    // Save credentials
                    if (credentials.rememberMe) {
                        secureStorage.saveUsername(credentials.username)
                        secureStorage.saveRememberMe(true)
                    } else {
                        // Writing false on every login without remember-me keeps an earlier true
                        // from surviving, but a previously saved username is not removed here.
                        secureStorage.saveRememberMe(false)
                    }
                    secureStorage.saveServerUrl(credentials.serverUrl)
                    // The token is written last, so isLoggedIn turns true only after all the other
                    // values are stored.
                    secureStorage.saveAuthToken(mockToken)
                    
                    Result.success(mockToken)
                } else {
                    Result.failure(Exception("Username and password are required"))
                }
            } catch (e: UnknownHostException) {
                Result.failure(Exception("Cannot connect to server. Please check server URL and internet connection."))
            } catch (e: ConnectException) {
                Result.failure(Exception("Connection error. Please check if the server is running."))
            } catch (e: Exception) {
                Result.failure(Exception("Login failed: ${e.message}"))
            }
        }
    }
    
    override suspend fun isLoggedIn(): Boolean {
        return withContext(Dispatchers.IO) {
            // Any stored token counts as logged in, whatever its age.
            secureStorage.getAuthToken() != null
        }
    }
    
    override suspend fun logout() {
        withContext(Dispatchers.IO) {
            // With "Remember Me" enabled only the auth token is cleared, otherwise all credentials
            if (secureStorage.isRememberMeEnabled()) {
                secureStorage.clearAuthToken()
            } else {
                secureStorage.clearAllCredentials()
            }
        }
    }
    
    override suspend fun saveServerUrl(url: String) {
        withContext(Dispatchers.IO) {
            secureStorage.saveServerUrl(url)
        }
    }
    
    override suspend fun getServerUrl(): String? {
        return withContext(Dispatchers.IO) {
            secureStorage.getServerUrl()
        }
    }
}
