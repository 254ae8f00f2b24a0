package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class FlexyGrosScreenFlexyGrosScreenClosure3x1x1x8x1x1x1x1(
    private val quickAmount: Int,
    private val amount: MutableState<String>
) : () -> Unit {

    /**
     * Replaces any typed amount with the preset, e.g. 500 becomes "500".
     */
    override fun invoke() {
        amount.value = quickAmount.toString()
    }
}
