package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler for a quick-amount chip; it overwrites the amount field with that chip's digits.
 */
internal class TopUpScreenTopUpScreenClosure6x1x1x10x1x1x1(private val quickAmount: Int, private val amount: MutableState<String>) : () -> Unit {
    override fun invoke() {
        amount.value = quickAmount.toString()
    }
}
