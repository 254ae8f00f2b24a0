/*
 * Clears the add-user form and opens its dialog, so each opening starts from the same defaults
 * rather than from the last entry.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddNewUserClick(
    private val addFirstName: MutableState<String>,
    private val addLastName: MutableState<String>,
    private val addEmail: MutableState<String>,
    private val addPhone: MutableState<String>,
    private val addPassword: MutableState<String>,
    private val addStatus: MutableState<String>,
    private val addBalance: MutableState<String>,
    private val showAddNewUserDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        addFirstName.value = ""
        addLastName.value = ""
        addEmail.value = ""
        addPhone.value = ""
        addPassword.value = ""
        // New users default to approved with a zero balance; the status menu offers only approved
        // and pending.
        addStatus.value = "approved"
        addBalance.value = "0"
        showAddNewUserDialog.value = true
    }
}
