/*
 * Sets the amount text to the preset 10000, replacing whatever was typed.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAmountPreset10000Click(
    private val amountText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        amountText.value = "10000"
    }
}
