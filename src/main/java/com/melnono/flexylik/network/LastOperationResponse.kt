/*
 * Result of fetching the last operation: success flag, optional operation data or error.
 */
package com.melnono.flexylik.network

data class LastOperationResponse(
    val success: Boolean,
    val operation: OperationData? = null,
    val error: String? = null
)
