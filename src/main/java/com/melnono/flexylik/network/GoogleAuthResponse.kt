/*
 * Result of a Google sign-in call: success flag, optional message or error, and user data.
 */
package com.melnono.flexylik.network

data class GoogleAuthResponse(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null,
    val user: UserData? = null
)
