/*
 * Only success must be given when built in Kotlin; newBalance and gain default to 0.0, the rest to
 * null.
 */
package com.melnono.flexylik.model

data class ServiceResponse(
    val success: Boolean,
    val requestId: String? = null,
    val newBalance: Double = 0.0,
    val gain: Double = 0.0,
    val totalPrice: Double? = null,
    val quantity: Long? = null,
    val message: String? = null,
    val error: String? = null
)
