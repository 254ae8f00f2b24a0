package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

/**
 * One object holds every shared composable lambda for the users screen, so each one is built once,
 * when the object is first used, and the same instance is passed on every recomposition. Because
 * the instance never changes, a parameter that takes one of these lambdas compares equal from
 * frame to frame and does not by itself force the receiving composable to recompose.
 */
object UsersScreenSingletons {

    // ── RowScope composables ─────────────────────────────────────────────────
    internal val enableConfirmLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_enable_confirm)) }
    internal val enableCancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_enable_cancel)) }
    internal val changeRoleConfirmLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_change_role_confirm)) }
    internal val changeRoleCancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_change_role_cancel)) }
    internal val okLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.ok)) }
    internal val editCancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_edit_cancel)) }
    internal val generatePasswordLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_add_new_generate_password)) }

    // ── Receiver-less composables ───────────────────────────────────────────
    internal val searchClearIcon: @Composable () -> Unit = { Icon(Icons.Default.Clear, contentDescription = stringResource(R.string.users_search_clear)) }
    internal val firstNameLabel: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_first_name)) }
    internal val lastNameLabel: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_last_name)) }
    internal val emailLabel: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_email)) }
    internal val phoneLabel: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_phone)) }
    internal val passwordLabel: @Composable () -> Unit = { Text(stringResource(R.string.users_add_new_password)) }
    internal val balanceLabel: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_balance)) }
}
