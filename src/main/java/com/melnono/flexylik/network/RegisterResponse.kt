/*
 * Holds a registration outcome: a required success flag with optional message and error text.
 */
package com.melnono.flexylik.network

data class RegisterResponse(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null
)
