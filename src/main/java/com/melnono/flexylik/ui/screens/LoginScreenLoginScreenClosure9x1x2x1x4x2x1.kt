package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Opens the forgot-password dialog from the quick-login view.
 */
internal class LoginScreenLoginScreenClosure9x1x2x1x4x2x1(
    private val showForgotPasswordDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showForgotPasswordDialogState.value = true
    }
}
