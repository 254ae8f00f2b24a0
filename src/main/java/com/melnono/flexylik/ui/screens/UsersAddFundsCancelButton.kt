/*
 * Cancel button for the add-funds dialog that closes it and empties the amount through two
 * MutableState holders shared with the screen.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

internal class UsersAddFundsCancelButton(
    private val showAddFundsDialog: MutableState<Boolean>,
    private val amountText: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on both holders, so the same click lambda is kept across recompositions unless a
        // holder object changes.
        OutlinedButton(
            onClick = remember(showAddFundsDialog, amountText) {
                {
                    // Closing also clears the typed amount, so the next opening starts empty.
                    showAddFundsDialog.value = false
                    amountText.value = ""
                }
            }
        ) {
            Text(stringResource(R.string.users_add_funds_cancel))
        }
    }
}
