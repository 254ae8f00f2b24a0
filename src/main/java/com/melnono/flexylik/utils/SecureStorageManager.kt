/*
 * Keeps the username, remember-me flag, server URL and auth token in an EncryptedSharedPreferences
 * file named "secure_storage". Keys are encrypted with AES256-SIV and values with AES256-GCM,
 * under a master key held in the Android keystore. Every save goes through apply(), so the disk
 * write happens in the background, while reads in the same process see the new value at once.
 */
package com.melnono.flexylik.utils

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * The credentials that AuthRepositoryImpl keeps, encrypted like UserPreferences but in a store of
 * their own.
 */
class SecureStorageManager(context: Context) {

    /**
     * This is built in the constructor, so creating the class already does the keystore and file
     * work.
     */
    private val sharedPreferences = EncryptedSharedPreferences.create(
        "secure_storage",
        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    fun saveUsername(username: String) {
        sharedPreferences.edit().putString(KEY_USERNAME, username).apply()
    }

    fun saveRememberMe(rememberMe: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_REMEMBER_ME, rememberMe).apply()
    }

    /**
     * Returns false when the flag was never saved or after clearAllCredentials.
     */
    fun isRememberMeEnabled(): Boolean = sharedPreferences.getBoolean(KEY_REMEMBER_ME, false)

    fun saveServerUrl(url: String) {
        sharedPreferences.edit().putString(KEY_SERVER_URL, url).apply()
    }

    /**
     * Null until a URL is saved, and again after clearAllCredentials.
     */
    fun getServerUrl(): String? = sharedPreferences.getString(KEY_SERVER_URL, null)

    fun saveAuthToken(token: String) {
        sharedPreferences.edit().putString(KEY_AUTH_TOKEN, token).apply()
    }

    fun getAuthToken(): String? = sharedPreferences.getString(KEY_AUTH_TOKEN, null)

    /**
     * Removes only the token, so the username, remember-me flag and server URL stay stored, unlike
     * clearAllCredentials, which empties the whole file.
     */
    fun clearAuthToken() {
        sharedPreferences.edit().remove(KEY_AUTH_TOKEN).apply()
    }

    fun clearAllCredentials() {
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        private const val KEY_USERNAME = "username"
        private const val KEY_REMEMBER_ME = "remember_me"
        private const val KEY_SERVER_URL = "server_url"
        private const val KEY_AUTH_TOKEN = "auth_token"
    }
}
