/*
 * Stores this card's user in userToEnable and raises the enable confirmation, so the dialog knows
 * which user to act on.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

internal class UsersCardEnableRequest(
    private val user: AdminUser,
    private val userToEnable: MutableState<AdminUser?>,
    private val showEnableConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToEnable.value = user
        showEnableConfirmation.value = true
    }
}
