package com.melnono.flexylik.ui.screens

internal class TransactionsHistoryScreenTransactionsHistoryScreenClosure1x1x1(
    private val viewModel: TransactionsViewModel
) : () -> Unit {
    /**
     * Holds no state of its own and only calls refreshTransactions.
     */
    override fun invoke() {
        viewModel.refreshTransactions()
    }
}
