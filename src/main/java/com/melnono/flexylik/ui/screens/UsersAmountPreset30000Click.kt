/*
 * Sets the amount text to the preset 30000, replacing whatever was typed before.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAmountPreset30000Click(
    private val amountTextState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        amountTextState.value = "30000"
    }
}
