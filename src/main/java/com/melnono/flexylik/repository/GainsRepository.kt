/*
 * Fetches gains through ApiService and turns every outcome into a GainsResponse, so callers check
 * success and error instead of catching exceptions.
 */
package com.melnono.flexylik.repository

import com.melnono.flexylik.network.ApiService
import com.melnono.flexylik.network.GainsResponse

class GainsRepository(private val apiService: ApiService) {
    
    suspend fun getUserGains(type: String? = null): GainsResponse {
        return try {
            val response = apiService.getUserGains(type)
            if (response.isSuccessful) {
                response.body() ?: GainsResponse(
                    success = false,
                    data = null,
                    error = "Empty response body"
                )
            } else {
                // A non-success status becomes an error such as "HTTP 404: Not Found", with data
                // left null.
                GainsResponse(
                    success = false,
                    data = null,
                    error = "HTTP ${response.code()}: ${response.message()}"
                )
            }
        } catch (e: Exception) {
            // A thrown exception contributes its message, and a null message falls back to fixed
            // text.
            GainsResponse(
                success = false,
                data = null,
                error = e.message ?: "Unknown error occurred"
            )
        }
    }
}
