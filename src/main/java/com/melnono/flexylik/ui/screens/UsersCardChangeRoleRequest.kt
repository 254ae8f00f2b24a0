/*
 * Opens the change-role dialog for one row's user, storing that user as the target and
 * preselecting their current role in lowercase.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser
import java.util.Locale

internal class UsersCardChangeRoleRequest(
    private val user: AdminUser,
    private val userToChangeRole: MutableState<AdminUser?>,
    private val selectedRole: MutableState<String>,
    private val showChangeRoleDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToChangeRole.value = user
        // Locale.ROOT keeps the lowercasing stable whatever the device locale; "ADMIN" becomes
        // "admin".
        selectedRole.value = user.role.lowercase(Locale.ROOT)
        // Set last, so the dialog opens with the target and role already filled in.
        showChangeRoleDialog.value = true
    }
}
