/*
 * Renders the add-user dialog's Cancel button, which closes the dialog through
 * setShowAddNewUserDialog.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

// Cancel button of the add-user dialog; disabled while the user is being created.
internal class UsersAddNewUserCancelButton(private val showAddNewUserDialog: MutableState<Boolean>, private val isCreatingUser: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        // The button is disabled while getIsCreatingUser reports true, so the dialog stays open
        // until the create request finishes and clears the flag.
        OutlinedButton(onClick = { setShowAddNewUserDialog(showAddNewUserDialog, false) }, enabled = !getIsCreatingUser(isCreatingUser)) {
            Text(text = stringResource(android.R.string.cancel))
        }
    }
}
