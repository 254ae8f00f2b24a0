/*
 * A refresh action that asks the view model to reload the transactions.
 */
package com.melnono.flexylik.ui.screens

internal class TransactionsRefresh(
    private val viewModel: TransactionsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshTransactions()
    }
}
