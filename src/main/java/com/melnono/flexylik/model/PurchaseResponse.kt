/*
 * Reports a purchase result; vouchers default to an empty list, amounts to 0.0, and message, error
 * and categoryInfos to null.
 */
package com.melnono.flexylik.model

data class PurchaseResponse(
    val success: Boolean,
    val vouchers: List<String> = emptyList(),
    val newBalance: Double = 0.0,
    val gain: Double = 0.0,
    val categoryInfos: String? = null,
    val message: String? = null,
    val error: String? = null
)
