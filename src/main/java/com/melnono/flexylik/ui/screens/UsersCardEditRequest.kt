/*
 * Opens the edit dialog for this card's user, copying the user's fields into the edit states so
 * the dialog starts from the current values.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

internal class UsersCardEditRequest(
    private val user: AdminUser,
    private val userToEdit: MutableState<AdminUser?>,
    private val editFirstName: MutableState<String>,
    private val editLastName: MutableState<String>,
    private val editEmail: MutableState<String>,
    private val editPhone: MutableState<String>,
    private val editBalance: MutableState<String>,
    private val editUnpaidBalance: MutableState<String>,
    private val showEditDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToEdit.value = user
        editFirstName.value = user.firstName
        editLastName.value = user.lastName
        editEmail.value = user.email
        editPhone.value = user.phoneNumber
        // Both balances are turned into text with toString, since the edit fields hold strings.
        editBalance.value = user.balance.toString()
        editUnpaidBalance.value = user.unpaidBalance.toString()
        showEditDialog.value = true
    }
}
