/*
 * Reports revoking other sessions; the revoked count defaults to zero and message to null.
 */
package com.melnono.flexylik.network

data class RevokeOthersResponse(
    val success: Boolean,
    val revoked: Int = 0,
    val message: String? = null
)
