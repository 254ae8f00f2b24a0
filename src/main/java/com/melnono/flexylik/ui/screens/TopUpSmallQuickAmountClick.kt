package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Quick-amount button's onClick — fills the amount field with a preset. */
internal class TopUpSmallQuickAmountClick(
    private val quickAmount: Int,
    private val amountState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // For example, preset 500 writes "500", which the label's string equality then marks as
        // selected.
        amountState.value = quickAmount.toString()
    }
}
