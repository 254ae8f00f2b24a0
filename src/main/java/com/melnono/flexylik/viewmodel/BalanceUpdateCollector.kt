/*
 * Receives balance updates pushed over the web socket and folds each one into the profile view
 * model's UI state, clearing loading and any error.
 */
package com.melnono.flexylik.viewmodel

import com.melnono.flexylik.network.WebSocketService
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class BalanceUpdateCollector(
    private val viewModel: ProfileViewModel
) : FlowCollector<WebSocketService.BalanceUpdate> {
    override suspend fun emit(value: WebSocketService.BalanceUpdate) {
        // update retries the lambda if the state changed meanwhile, so concurrent changes to other
        // fields are not lost.
        viewModel._uiState.update { state ->
            val updated = state.copy(
                balance = value.balance,
                gain = value.gain,
                unpaidBalance = value.unpaidBalance,
                isLoading = false,
                error = null
            )
            // The additional credit fields are derived from the copy carrying the new balances,
            // not from the old state.
            viewModel.computeAdditionalCreditState(updated)
        }
    }
}
