/*
 * Sends a device token to the backend in a coroutine and only logs the outcome. It never touches
 * the UI state and lets no failure reach the caller.
 */
package com.melnono.flexylik.viewmodel

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal class DeviceTokenRegistration(
    private val viewModel: LoginViewModel,
    private val token: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception from the call is caught and logged as a warning, so it does not propagate
        // to the launching coroutine.
        try {
            val response = viewModel.apiService.registerDeviceToken(mapOf("token" to token))
            if (response.isSuccessful) {
                Log.d("LoginViewModel", "Device token registered with backend")
            } else {
                Log.w("LoginViewModel", "Device token registration failed: HTTP ${response.code()}")
            }
        } catch (e: Exception) {
            Log.w("LoginViewModel", "Device token registration error", e)
        }
    }
}
