/*
 * Requires success and message; amount, clientNumber and debtPayment default to null.
 */
package com.melnono.flexylik.model

data class CheckBillsResponse(
    val success: Boolean,
    val message: String,
    val amount: String? = null,
    val clientNumber: String? = null,
    val debtPayment: DebtPaymentInfo? = null
)
