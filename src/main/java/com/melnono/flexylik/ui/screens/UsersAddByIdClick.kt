/*
 * Opens the add-by-ID dialog with an empty field, clearing any text left from an earlier use
 * before showing it.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddByIdClick(
    private val addUserByIdText: MutableState<String>,
    private val showAddUserByIdDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        addUserByIdText.value = ""
        showAddUserByIdDialog.value = true
    }
}
