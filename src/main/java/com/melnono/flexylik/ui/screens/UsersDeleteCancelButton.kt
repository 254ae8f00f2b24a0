/*
 * Renders an outlined button whose click only sets the confirmation flag to false, touching no
 * user selection, with the shared common_cancel string resource as its label.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R


// Cancel button of the delete confirmation dialog
internal class UsersDeleteCancelButton(
    private val showDeleteConfirmation: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        OutlinedButton(
            {
                showDeleteConfirmation.value = false
            }
        ) {
            Text(stringResource(R.string.common_cancel))
        }
    }
}
