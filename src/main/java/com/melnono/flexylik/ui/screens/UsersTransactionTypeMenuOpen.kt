/*
 * Opens the transaction type dropdown by setting its shared expanded flag.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersTransactionTypeMenuOpen(
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expandedState.value = true
    }
}
