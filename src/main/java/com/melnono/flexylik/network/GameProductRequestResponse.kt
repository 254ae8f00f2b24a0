/*
 * Describes a purchase result: newBalance and gain default to zero, other optional fields to null.
 */
package com.melnono.flexylik.network

data class GameProductRequestResponse(
    val success: Boolean,
    val requestId: String?    = null,
    val newBalance: Double    = 0.0,
    val gain: Double          = 0.0,
    val totalPrice: Double?   = null,
    val message: String?      = null,
    val error: String?        = null
)
