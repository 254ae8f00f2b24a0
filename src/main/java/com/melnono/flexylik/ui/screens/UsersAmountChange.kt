package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAmountChange(
    private val amountText: MutableState<String>
) : (String) -> Unit {
    /**
     * An empty value passes all and clears the field. Any other character rejects the whole edit,
     * keeping the old text.
     */
    override fun invoke(value: String) {
        // Allow only the digits 0-9 for amount, which the confirm handler's parse reads
        if (value.all { it in '0'..'9' }) {
            amountText.value = value
        }
    }
}
