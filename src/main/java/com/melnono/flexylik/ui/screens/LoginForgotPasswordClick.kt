package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Opens the forgot-password dialog from the quick-login view or the full form.
 */
internal class LoginForgotPasswordClick(
    private val showForgotPasswordDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showForgotPasswordDialogState.value = true
    }
}
