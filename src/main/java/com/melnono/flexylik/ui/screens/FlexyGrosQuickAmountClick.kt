/*
 * Preset-amount handler: it writes quickAmount as decimal text, so 500 becomes "500" and replaces
 * the field.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class FlexyGrosQuickAmountClick(
    private val quickAmount: Int,
    private val amount: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        amount.value = quickAmount.toString()
    }
}
