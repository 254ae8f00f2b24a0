/*
 * Renders the edit dialog's outlined cancel button, which hides the dialog through
 * setShowEditDialog; the click lambda is remembered per state holder, so recompositions reuse one
 * instance.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class UsersEditCancelButton(
    private val showEditDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val onClick = remember(showEditDialog) { { setShowEditDialog(showEditDialog, false) } }
        OutlinedButton(
            onClick = onClick,
            content = UsersScreenSingletons.editCancelLabel
        )
    }
}
