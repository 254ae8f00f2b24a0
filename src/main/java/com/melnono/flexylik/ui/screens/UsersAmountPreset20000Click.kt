/*
 * Sets the amount text to the preset 20000, replacing whatever was typed before.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAmountPreset20000Click(
    private val amountTextState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        amountTextState.value = "20000"
    }
}
