/*
 * Hides the approve confirmation when the dialog is dismissed, without clearing userToApprove.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersApproveDismiss(private val showApproveConfirmation: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showApproveConfirmation.value = false
    }
}
