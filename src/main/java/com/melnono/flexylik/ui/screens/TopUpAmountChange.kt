package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Amount-field onValueChange body — accepts the edit only when every char is a digit. */
internal class TopUpAmountChange(
    private val amountState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // An empty string passes all(), so deleting every character is accepted; a pasted "12a" is
        // rejected whole, leaving the old amount.
        if (value.all { ch -> ch.isDigit() }) amountState.value = value
    }
}
