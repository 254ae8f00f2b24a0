/*
 * Builds the two entries of the status dropdown; each writes its status string into addStatus and
 * closes the menu.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

internal class UsersAddStatusMenuItems(
    private val addStatus: MutableState<String>,
    private val statusExpanded: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The strings written here must match the "approved" check in UsersAddStatusLabel and the
        // default set in UsersAddNewUserClick. Otherwise an approved choice would be labelled as
        // pending.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.users_add_new_status_approved)) },
            onClick = {
                addStatus.value = "approved"
                statusExpanded.value = false
            },
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.users_add_new_status_pending)) },
            onClick = {
                addStatus.value = "pending"
                statusExpanded.value = false
            },
        )
    }
}
