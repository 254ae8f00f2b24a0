/*
 * Dismiss callback for the suspend confirmation dialog: clears the flag that shows it.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersSuspendDismiss(
    private val showSuspendConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSuspendConfirmation.value = false
    }
}
