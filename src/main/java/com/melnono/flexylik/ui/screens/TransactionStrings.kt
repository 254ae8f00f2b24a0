package com.melnono.flexylik.ui.screens

/**
 * Internal, so the transactions screen and its parts build and read it. It holds one
 * set of display labels; each group of fields covers page chrome, column headers, transaction
 * types and statuses, with unknown as fallback.
 */
internal data class TransactionStrings(
    val title: String,
    val loading: String,
    val noTransactions: String,
    val retry: String,
    val error: String,
    val previous: String,
    val next: String,

    val date: String,
    val amount: String,
    val balanceBefore: String,
    val balanceAfter: String,
    val debtBefore: String,
    val debtAfter: String,
    val type: String,
    val status: String,
    val reference: String,
    val gateway: String,

    val payment: String,
    val gain: String,
    val sentToUser: String,
    val paidFund: String,
    val refund: String,
    val adminAdjustment: String,
    val unpaidFund: String,
    val chargilyTopup: String,
    val sofizpayTopup: String,
    val chargilyDebtPayment: String,
    val sofizpayDebtPayment: String,

    val completed: String,
    val pending: String,
    val failed: String,
    val cancelled: String,

    val unknown: String
)
