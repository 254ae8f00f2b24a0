/*
 * Loads the page after the one in uiState at click time; for example, page 2 leads to page 3.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.State

internal class TransactionsNextPageClick(
    private val viewModel: TransactionsViewModel,
    private val uiState: State<TransactionsUiState>
) : () -> Unit {
    override fun invoke() {
        viewModel.loadTransactions(uiState.value.currentPage + 1)
    }
}
