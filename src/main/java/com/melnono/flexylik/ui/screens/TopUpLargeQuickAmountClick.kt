/*
 * Click handler that writes a fixed quick amount, as decimal text, into the shared amount state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpLargeQuickAmountClick(private val quickAmount: Int, private val amount: MutableState<String>) : () -> Unit {
    override fun invoke() {
        amount.value = quickAmount.toString()
    }
}
