/*
 * Closes the transaction type dropdown by clearing its shared expanded flag.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersTransactionTypeMenuDismiss(
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expandedState.value = false
    }
}
