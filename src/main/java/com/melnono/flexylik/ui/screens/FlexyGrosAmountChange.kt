package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class FlexyGrosAmountChange(
    private val amount: MutableState<String>
) : (String) -> Unit {

    /**
     * A rejected change keeps the previous value. An empty string passes, since all() is true on
     * empty.
     */
    override fun invoke(value: String) {
        // Only digits are accepted in the amount field
        if (value.all(Char::isDigit)) {
            amount.value = value
        }
    }
}
