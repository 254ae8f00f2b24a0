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
object ComposableSingletonsUsersScreenKt {

    // ── RowScope composables ─────────────────────────────────────────────────
    internal val lambda_24: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_enable_confirm)) }
    internal val lambda_25: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_enable_cancel)) }
    internal val lambda_28: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_change_role_confirm)) }
    internal val lambda_29: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_change_role_cancel)) }
    internal val lambda_48: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.ok)) }
    internal val lambda_49: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_edit_cancel)) }
    internal val lambda_64: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.users_add_new_generate_password)) }

    // ── Composer composables ─────────────────────────────────────────────────
    internal val lambda_6: @Composable () -> Unit = { Icon(Icons.Default.Clear, contentDescription = stringResource(R.string.users_search_clear)) }
    internal val lambda_59: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_first_name)) }
    internal val lambda_60: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_last_name)) }
    internal val lambda_61: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_email)) }
    internal val lambda_62: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_phone)) }
    internal val lambda_63: @Composable () -> Unit = { Text(stringResource(R.string.users_add_new_password)) }
    internal val lambda_67: @Composable () -> Unit = { Text(stringResource(R.string.users_edit_balance)) }
}
