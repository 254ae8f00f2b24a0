/*
 * Result of a password change: a success flag plus an optional message.
 */
package com.melnono.flexylik.network

data class ChangePasswordResponse(
    val success: Boolean,
    val message: String? = null
)
