/*
 * Draws an outlined cancel button that closes the add-by-ID dialog by clearing its shared
 * visibility flag.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R


// Cancel button of the "add user by ID" dialog, disabled while adding
internal class UsersAddByIdCancelButton(
    private val showAddUserByIdDialog: MutableState<Boolean>,
    private val isAddingUserById: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Being disabled during the request keeps the dialog open until the confirm button's
        // coroutine closes it, matching the rule in UsersAddByIdDismiss.
        OutlinedButton(
            {
                showAddUserByIdDialog.value = false
            },
            enabled = !isAddingUserById.value
        ) {
            Text(stringResource(R.string.common_cancel))
        }
    }
}
