/*
 * Hides the enable confirmation dialog; the chosen user stays set.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersEnableDismiss(
    private val showEnableConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showEnableConfirmation.value = false
    }
}
