/*
 * Shows the localized name of the currently chosen status inside the status button.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

internal class UsersAddStatusLabel(
    private val addStatus: MutableState<String>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Only "approved" maps to the approved label; any other value, "pending" included, shows
        // the pending label.
        val text = if (addStatus.value == "approved") {
            stringResource(R.string.users_add_new_status_approved)
        } else {
            stringResource(R.string.users_add_new_status_pending)
        }
        Text(text = text)
    }
}
