/*
 * Clears the reset-password result state by passing false to the shown flag and null to the result
 * text and the selected user through shared setters, all behind one no-argument callable.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

private class ClearResetPasswordState(
    private val showResetPasswordResult: MutableState<Boolean>,
    private val resetPasswordResultData: MutableState<String?>,
    private val userToResetPassword: MutableState<AdminUser?>,
) : () -> Unit {
    override fun invoke() {
        setShowResetPasswordResult(showResetPasswordResult, false)
        setResetPasswordResultData(resetPasswordResultData, null)
        setUserToResetPassword(userToResetPassword, null)
    }
}
