/*
 * Carries paging and filter parameters for a transaction query; the defaults ask for page 1, with
 * 40 items and no filters.
 */
package com.melnono.flexylik.model

data class TransactionRequest(
    val page: Int = 1,
    val limit: Int = 40,
    val includeTransactions: Boolean = true,
    val operationType: String = "transaction",
    val transactionType: String? = null,
    val startDate: String? = null,
    val endDate: String? = null
)
