/*
 * A success flag, with optional request, balance, service, price, gain and error fields that stay
 * null when not supplied.
 */
package com.melnono.flexylik.model

data class IdoomDebtServiceResponse(
    val success: Boolean,
    val requestId: String? = null,
    val newBalance: Double? = null,
    val serviceName: String? = null,
    val price: Double? = null,
    val gain: Double? = null,
    val error: String? = null
)
