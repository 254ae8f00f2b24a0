/*
 * Shows the selected role on the picker button as translated text, recomposing whenever
 * selectedRole changes.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melnono.flexylik.R

// Label of the role picker button for the currently selected role.
internal class UsersRolePickerLabel(
    private val selectedRole: MutableState<String>
) : @Composable (RowScope) -> Unit {
    @Composable
    override operator fun invoke(scope: RowScope) {
        // Reading value here subscribes the label to the state, so a pick in the menu updates it.
        val role = selectedRole.value
        // Unlike the menu items, an unknown or empty role shows the fixed prompt "Select a role"
        // rather than the raw value.
        val i18nLabel: String = when (role) {
            "user" -> stringResource(R.string.users_role_user)
            "admin" -> stringResource(R.string.users_role_admin)
            "reseller" -> stringResource(R.string.users_role_reseller)
            else -> "Select a role"
        }
        Text(
            text = i18nLabel
        )
    }
}
