/*
 * Top-up result with a required success flag; every other field defaults to null.
 */
package com.melnono.flexylik.model

data class TopupResponse(
    val success: Boolean,
    val message: String? = null,
    val voucherNumber: String? = null,
    val gains: Gains? = null,
    val debtAmount: String? = null
)
