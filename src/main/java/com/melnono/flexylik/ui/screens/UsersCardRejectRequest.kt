/*
 * Stores this card's user in userToReject and raises the reject confirmation, so the dialog knows
 * which user to act on.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

internal class UsersCardRejectRequest(
    private val user: AdminUser,
    private val userToReject: MutableState<AdminUser?>,
    private val showRejectConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToReject.value = user
        showRejectConfirmation.value = true
    }
}
