/*
 * Builds the role dropdown's entries from the given names, showing known roles as translated
 * strings. Each pick is written into selectedRole, the same state the picker label reads, so the
 * button text follows the choice.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melnono.flexylik.R

// One menu item per role; picking one selects it and closes the menu.
internal class UsersRoleMenuItems(
    private val roles: List<String>,
    private val selectedRole: MutableState<String>,
    private val expanded: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override operator fun invoke(scope: ColumnScope) {
        // Entries keep list order and a duplicate name gives a duplicate entry. Only "user",
        // "admin" and "reseller" are translated; any other name, e.g. "manager", is shown as the
        // raw string, but the raw name is what gets stored either way.
        roles.forEach { role ->
            DropdownMenuItem(
                text = {
                    val i18nLabel: String = when (role) {
                        "user" -> stringResource(R.string.users_role_user)
                        "admin" -> stringResource(R.string.users_role_admin)
                        "reseller" -> stringResource(R.string.users_role_reseller)
                        else -> role
                    }
                    Text(
                        text = i18nLabel
                    )
                },
                onClick = {
                    selectedRole.value = role
                    expanded.value = false
                }
            )
        }
    }
}
