/*
 * Reports a session revocation; revokedCurrentSession defaults to false and message to null.
 */
package com.melnono.flexylik.network

data class RevokeSessionResponse(
    val success: Boolean,
    val revokedCurrentSession: Boolean = false,
    val message: String? = null
)
