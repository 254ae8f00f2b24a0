/*
 * Request body pairing a Double amount with a transaction type string.
 */
package com.melnono.flexylik.network

data class AddFundsRequest(
    val amount: Double,
    val transactionType: String
)
