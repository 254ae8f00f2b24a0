/*
 * Dismiss callback for the reject confirmation dialog: clears the flag that shows it.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersRejectDismiss(private val showRejectConfirmation: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showRejectConfirmation.value = false
    }
}
