/*
 * Forgot-password reply: a success flag plus an optional message.
 */
package com.melnono.flexylik.network

data class ForgotPasswordResponse(
    val success: Boolean,
    val message: String? = null
)
