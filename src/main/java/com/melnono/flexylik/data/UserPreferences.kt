/*
 * Stores session data, the server address, the last username and an FCM token in one encrypted
 * SharedPreferences file, with a save/get pair per key. Writes use apply, so they reach memory at
 * once and disk in the background. clearAuthData ends a session while keeping the server URL, last
 * username and FCM token, whereas clear wipes the whole file.
 */
package com.melnono.flexylik.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class UserPreferences(context: Context) {

    /**
     * Gets or creates an AES-256-GCM master key in the Android Keystore and yields its alias,
     * which is used to encrypt this file's entries.
     */
    private val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

    /**
     * Key names are encrypted with deterministic AES-SIV, so the same name always maps to the same
     * stored entry and lookups by name work; values use AES-GCM.
     */
    private val sharedPreferences = EncryptedSharedPreferences.create(
        "secure_prefs",
        masterKeyAlias,
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    fun saveUserId(userId: String) {
        sharedPreferences.edit().putString(KEY_USER_ID, userId).apply()
    }

    fun getUserId(): String? {
        return sharedPreferences.getString(KEY_USER_ID, null)
    }

    fun saveAuthToken(token: String) {
        sharedPreferences.edit().putString(KEY_AUTH_TOKEN, token).apply()
    }

    fun getAuthToken(): String? {
        return sharedPreferences.getString(KEY_AUTH_TOKEN, null)
    }

    fun setAuthenticated(authenticated: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_IS_AUTHENTICATED, authenticated).apply()
    }

    fun isAuthenticated(): Boolean {
        return sharedPreferences.getBoolean(KEY_IS_AUTHENTICATED, false)
    }

    fun saveServerUrl(url: String) {
        // Ensure the URL ends with a slash
        val normalizedUrl = if (url.endsWith("/")) url else "$url/"
        sharedPreferences.edit().putString(KEY_SERVER_URL, normalizedUrl).apply()
    }

    fun getServerUrl(): String? {
        return sharedPreferences.getString(KEY_SERVER_URL, null)
    }

    fun saveCookies(cookies: Set<String>) {
        sharedPreferences.edit().putStringSet(KEY_COOKIES, cookies).apply()
    }

    fun getCookies(): Set<String> {
        // The ?: covers a null return from getStringSet, so callers always get a non-null set, and
        // an unset key yields the empty set.
        return sharedPreferences.getStringSet(KEY_COOKIES, emptySet()) ?: emptySet()
    }

    fun clearAuthData() {
        // All four removals share one editor, so a single apply commits them together.
        sharedPreferences.edit().apply {
            remove(KEY_USER_ID)
            remove(KEY_AUTH_TOKEN)
            remove(KEY_IS_AUTHENTICATED)
            remove(KEY_COOKIES)
            apply()
        }
    }

    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    fun saveLastUsername(username: String) {
        sharedPreferences.edit().putString(KEY_LAST_USERNAME, username).apply()
    }

    fun getLastUsername(): String? {
        return sharedPreferences.getString(KEY_LAST_USERNAME, null)
    }

    fun clearLastUsername() {
        sharedPreferences.edit().remove(KEY_LAST_USERNAME).apply()
    }

    fun saveFcmToken(token: String) {
        sharedPreferences.edit().putString(KEY_FCM_TOKEN, token).apply()
    }

    fun getFcmToken(): String? {
        return sharedPreferences.getString(KEY_FCM_TOKEN, null)
    }

    fun clearFcmToken() {
        sharedPreferences.edit().remove(KEY_FCM_TOKEN).apply()
    }

    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_IS_AUTHENTICATED = "is_authenticated"
        private const val KEY_SERVER_URL = "server_url"
        private const val KEY_COOKIES = "cookies"
        private const val KEY_LAST_USERNAME = "last_username"
        private const val KEY_FCM_TOKEN = "fcm_token"
    }
}
