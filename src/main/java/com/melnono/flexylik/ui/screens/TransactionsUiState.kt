/*
 * Immutable snapshot of the transactions screen: loaded rows, loading and refresh flags, error
 * text and paging position.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.Transaction

data class TransactionsUiState(
    val transactions: List<Transaction> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val currentPage: Int = 1,
    val hasMore: Boolean = false,
    val totalCount: Int = 0
)
