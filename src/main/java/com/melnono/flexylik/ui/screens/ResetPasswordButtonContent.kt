/*
 * Draws an outlined button with a fixed label and a click handler built from the shared
 * dialog-visibility state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

private class ResetPasswordButtonContent(
    private val showResetPasswordDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Because remember is keyed on the state object, the same handler instance is reused
        // across recompositions. Passing a different MutableState builds a new handler.
        val resetPasswordButtonOnClick = remember<() -> Unit>(showResetPasswordDialog) {
            ResetPasswordButtonOnClick(showResetPasswordDialog)
        }

        OutlinedButton(
            onClick = resetPasswordButtonOnClick,
            content = { Text(stringResource(R.string.setup_backup_password_reset)) },
        )
    }
}
