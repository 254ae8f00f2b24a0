/*
 * Carries an operation's outcome: a success flag and message, plus optional amounts, balance and
 * voucher details.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.network.VoucherDetails

/**
 * Only success and message are required; all other fields default to null.
 */
data class OperationResult(
    val success: Boolean,
    val message: String,
    val amount: String? = null,
    val userGain: Double? = null,
    val newBalance: Double? = null,
    val voucherDetails: VoucherDetails? = null,
    val requestedAmount: String? = null
)
