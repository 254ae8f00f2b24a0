/*
 * Dismiss action that hides the forgot-password dialog without sending any request.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginForgotPasswordDismiss(
    private val showForgotPasswordDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showForgotPasswordDialogState.value = false
    }
}
