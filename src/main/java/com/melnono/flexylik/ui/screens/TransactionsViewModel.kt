/*
 * Loads pages of the user's transactions from TransactionService and publishes them as one Compose
 * state object. Each load runs in viewModelScope, raises a loading or refreshing flag, then
 * replaces or appends the returned operations and records page, hasMore and total.
 * loadMoreTransactions depends on the currentPage and hasMore written by the previous successful
 * load.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnono.flexylik.model.Transaction
import com.melnono.flexylik.model.TransactionRequest
import com.melnono.flexylik.network.TransactionService
import kotlinx.coroutines.launch

class TransactionsViewModel(
    private val transactionService: TransactionService
) : ViewModel() {

    /**
     * Only this class writes the state, and each update copies the previous value so untouched
     * fields carry over.
     */
    private val _uiState = mutableStateOf(TransactionsUiState())
    val uiState: State<TransactionsUiState> = _uiState

    init {
        // Load initial data
        loadTransactions()
    }

    /**
     * Fetches one page of 40 operations. If the load fails, the list and currentPage are left as
     * they were, so a later load-more asks for the same page again.
     */
    fun loadTransactions(page: Int = 1, refresh: Boolean = false) {
        viewModelScope.launch {
            try {
                // Clears any old error before the request; a refresh raises isRefreshing instead
                // of isLoading.
                _uiState.value = _uiState.value.copy(
                    isLoading = !refresh,
                    isRefreshing = refresh,
                    errorMessage = null
                )

                val request = TransactionRequest(
                    page = page,
                    limit = 40
                )

                val response = transactionService.getUserTransactions(
                    page,
                    40,
                    true,
                    "transaction"
                )

                // A successful status with a null body is still treated as a failure and reported
                // with its HTTP code.
                if (response.isSuccessful && response.body() != null) {
                    val transactionResponse = response.body()!!

                    val newTransactions: List<Transaction>
                    // Page 1, or a page before the current one, replaces the list even without
                    // refresh, so a load never stacks on stale rows.
                    if (refresh || page == 1 || page < _uiState.value.currentPage) {
                        // First page or refresh - clear existing data
                        newTransactions = transactionResponse.operations
                    } else {
                        // Load more - append to existing data
                        newTransactions = _uiState.value.transactions + transactionResponse.operations
                    }

                    // Example: with currentPage 2 and hasMore true, load-more requests page 3,
                    // appends its rows and stores currentPage 3.
                    _uiState.value = _uiState.value.copy(
                        transactions = newTransactions,
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = null,
                        currentPage = page,
                        hasMore = transactionResponse.hasMore,
                        totalCount = transactionResponse.total
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = "Failed to load transactions: ${response.code()}"
                    )
                }
            } catch (e: Exception) {
                Log.e("TransactionsViewModel", "Error loading transactions", e)
                // Any thrown exception is logged and its message shown, while the rows already
                // loaded are kept.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage = "Error: ${e.message}"
                )
            }
        }
    }

    fun refreshTransactions() {
        loadTransactions(page = 1, refresh = true)
    }

    fun loadMoreTransactions() {
        // Does nothing unless the last successful load reported more rows and no non-refresh load
        // is running.
        if (!_uiState.value.isLoading && _uiState.value.hasMore) {
            loadTransactions(page = _uiState.value.currentPage + 1, refresh = false)
        }
    }
}
