/*
 * Marks this card's user as the one to approve and opens the approve confirmation, which reads
 * that user when confirmed.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

internal class UsersCardApproveRequest(
    private val user: AdminUser,
    private val userToApprove: MutableState<AdminUser?>,
    private val showApproveConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToApprove.value = user
        showApproveConfirmation.value = true
    }
}
