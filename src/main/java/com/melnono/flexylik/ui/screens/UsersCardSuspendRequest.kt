/*
 * Stores this card's user in userToSuspend and raises the suspend confirmation, so the dialog
 * knows which user to act on.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

internal class UsersCardSuspendRequest(
    private val user: AdminUser,
    private val userToSuspend: MutableState<AdminUser?>,
    private val showSuspendConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToSuspend.value = user
        showSuspendConfirmation.value = true
    }
}
