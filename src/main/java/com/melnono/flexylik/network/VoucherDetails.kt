/*
 * Holds optional voucher figures; each field is null when not supplied.
 */
package com.melnono.flexylik.network

data class VoucherDetails(
    val amountProcessed: Int? = null,
    val regularAmount: Int? = null,
    val remainingAmount: Int? = null,
    val cardsUsed: Int? = null,
    val firstOperationId: String? = null
)
