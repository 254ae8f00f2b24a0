package com.melnono.flexylik.ui.screens

internal class TransactionsHistoryScreenTransactionsHistoryScreenClosure1x1x2x2x1x1(
    private val viewModel: TransactionsViewModel
) : () -> Unit {
    /**
     * Does the same as the other refresh closure: it only calls refreshTransactions.
     */
    override fun invoke() {
        viewModel.refreshTransactions()
    }
}
