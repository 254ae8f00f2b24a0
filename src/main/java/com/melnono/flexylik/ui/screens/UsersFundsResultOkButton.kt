/*
 * Renders the OK button of the funds result dialog. Unlike UsersFundsResultDismiss, which only
 * hides the dialog, this click also empties the amount text and sets the transaction type back to
 * "unpaid".
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class UsersFundsResultOkButton(
    private val showFundsResultState: MutableState<Boolean>,
    private val amountTextState: MutableState<String>,
    private val selectedTransactionTypeState: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            onClick = {
                showFundsResultState.value = false
                amountTextState.value = ""
                selectedTransactionTypeState.value = "unpaid"
            },
            content = UsersScreenSingletons.okLabel
        )
    }
}
