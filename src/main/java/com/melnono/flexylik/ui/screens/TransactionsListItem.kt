/*
 * Renders one row of the transaction list from the current uiState, read at composition time.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class TransactionsListItem(
    private val strings: TransactionStrings,
    private val uiState: State<TransactionsUiState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val transaction = uiState.value.transactions[index]
        // getOrNull returns null past the end, so with 10 items, index 9 passes null for both
        // next-transaction balances.
        val nextTx = uiState.value.transactions.getOrNull(index + 1)
        TransactionItem(
            transaction,
            strings,
            nextTx?.balanceAfter,
            nextTx?.unpaidBalanceAfter
        )
    }
}
