/*
 * Stores this card's user in userToDelete and raises the delete confirmation, so the dialog knows
 * which user to act on.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

internal class UsersCardDeleteRequest(
    private val user: AdminUser,
    private val userToDelete: MutableState<AdminUser?>,
    private val showDeleteConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToDelete.value = user
        showDeleteConfirmation.value = true
    }
}
