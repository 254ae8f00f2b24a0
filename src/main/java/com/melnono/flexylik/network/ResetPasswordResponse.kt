/*
 * Carries a password reset outcome; password and error stay null unless supplied.
 */
package com.melnono.flexylik.network

data class ResetPasswordResponse(
    val success: Boolean,
    val password: String? = null,
    val error: String? = null
)
