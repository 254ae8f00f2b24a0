package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Opens the reset-password dialog by raising its flag. */
internal class ResetPasswordButtonOnClick(
    private val showResetPasswordDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showResetPasswordDialog.value = true
    }
}
