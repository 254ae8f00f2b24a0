/*
 * Opens the add-funds dialog for one card's user. It resets the amount to empty and the
 * transaction type to "unpaid" each time, so no earlier entry carries over.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.AdminUser

internal class UsersCardAddFundsRequest(
    private val user: AdminUser,
    private val userToAddFunds: MutableState<AdminUser?>,
    private val amountText: MutableState<String>,
    private val selectedTransactionType: MutableState<String>,
    private val showAddFundsDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        userToAddFunds.value = user
        amountText.value = ""
        selectedTransactionType.value = "unpaid"
        showAddFundsDialog.value = true
    }
}
