/*
 * Reports an operation's outcome: a success flag, a message that defaults to empty, optional gain,
 * balance, voucher and card values, and manual-redeem details whose flag defaults to false.
 */
package com.melnono.flexylik.model

data class OperationResult(
    val success: Boolean,
    val message: String = "",
    val userGain: Double? = null,
    val newBalance: Double? = null,
    val voucherNumber: String? = null,
    val manualRedeemRequired: Boolean = false,
    val providerMessage: String? = null,
    val manualRedeemMessage: String? = null,
    val cardNumber: String? = null,
)
