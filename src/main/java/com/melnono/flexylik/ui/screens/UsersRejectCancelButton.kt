/*
 * Draws the reject dialog's Cancel button, which only hides the dialog by clearing the shared flag
 * and leaves the chosen user untouched.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class UsersRejectCancelButton(
    private val showRejectConfirmation: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        OutlinedButton(
            // Closes the reject confirmation dialog
            onClick = remember(showRejectConfirmation) {
                {
                    showRejectConfirmation.value = false
                }
            },
            content = { Text("Cancel") }
        )
    }
}
