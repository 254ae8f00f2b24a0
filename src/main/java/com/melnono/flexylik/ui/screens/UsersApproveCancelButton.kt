/*
 * Renders the approve dialog's Cancel button, which only hides the confirmation and leaves the
 * chosen user in userToApprove.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class UsersApproveCancelButton(private val showApproveConfirmation: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        OutlinedButton(
            onClick = { showApproveConfirmation.value = false }
        ) {
            // This is a fixed English label, not a string resource.
            Text("Cancel")
        }
    }
}
