package com.melnono.flexylik.ui.screens

internal class TransactionsRetryClick(
    private val viewModel: TransactionsViewModel
) : () -> Unit {
    /**
     * Does the same as the pull-to-refresh action: it only calls refreshTransactions.
     */
    override fun invoke() {
        viewModel.refreshTransactions()
    }
}
