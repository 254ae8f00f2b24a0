/*
 * Contract for sign-in, the session check, logout and the stored server URL.
 */
package com.melnono.flexylik.repository

import com.melnono.flexylik.model.LoginCredentials

interface AuthRepository {
    suspend fun login(credentials: LoginCredentials): Result<String>
    suspend fun isLoggedIn(): Boolean
    suspend fun logout()
    suspend fun saveServerUrl(url: String)
    suspend fun getServerUrl(): String?
}
