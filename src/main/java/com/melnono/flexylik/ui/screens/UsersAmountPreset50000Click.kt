/*
 * Sets the amount text to the preset 50000, replacing whatever was typed before.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAmountPreset50000Click(
    private val amountTextState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        amountTextState.value = "50000"
    }
}
