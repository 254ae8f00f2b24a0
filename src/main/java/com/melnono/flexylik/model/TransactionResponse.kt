/*
 * Holds one page of transactions, with the total count, paging values and a flag for further
 * pages.
 */
package com.melnono.flexylik.model

data class TransactionResponse(
    val operations: List<Transaction>,
    val usersMap: Map<String, String>, // userId to username mapping
    val total: Int,
    val page: Int,
    val limit: Int,
    val hasMore: Boolean
)
