package com.melnono.flexylik.model

/**
 * Holds a phone number and a voucher number, both required non-null strings.
 */
data class ConfirmationDetails(
    val phoneNumber: String,
    val voucherNumber: String
)
