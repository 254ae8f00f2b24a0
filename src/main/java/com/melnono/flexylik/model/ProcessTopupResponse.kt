/*
 * Holds the result of a top-up: a required success flag plus optional fields that default to null,
 * covering messages, manual redeem, gains, debt and voucher details.
 */
package com.melnono.flexylik.model

data class ProcessTopupResponse(
    val success: Boolean,
    val message: String? = null,
    val manualRedeemRequired: Boolean? = null,
    val providerMessage: String? = null,
    val manualRedeemMessage: String? = null,
    val offer: String? = null,
    val status: String? = null,
    val gains: Gains? = null,
    val debtAmount: String? = null,
    val voucherNumber: String? = null,
    val cardNumber: String? = null,
    val serialNumber: String? = null
)
