/*
 * Opens the reset-password dialog for one row's user, storing that user as the target before the
 * dialog is shown.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

internal class UsersCardResetPasswordRequest(
    private val user: AdminUser,
    private val userToResetPassword: MutableState<AdminUser?>,
    private val showResetPasswordDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToResetPassword.value = user
        showResetPasswordDialog.value = true
    }
}
