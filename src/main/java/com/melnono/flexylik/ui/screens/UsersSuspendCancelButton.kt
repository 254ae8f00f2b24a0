/*
 * Draws the suspend dialog's Cancel button, which only hides the dialog by clearing the shared
 * flag and leaves the chosen user untouched.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class UsersSuspendCancelButton(
    private val showSuspendConfirmation: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Remembered with the state object as key, so the same lambda is reused across
        // recompositions.
        OutlinedButton(
            // Closes the suspend confirmation dialog
            onClick = remember(showSuspendConfirmation) {
                {
                    showSuspendConfirmation.value = false
                }
            },
            content = { Text("Cancel") }
        )
    }
}
