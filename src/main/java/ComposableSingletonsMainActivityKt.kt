package com.melnono.flexylik

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Shared composable lambda instances used by MainActivity.
 */
object ComposableSingletonsMainActivity {
  internal val lambda_7: @Composable () -> Unit = { Text(stringResource(R.string.nav_gains)) }

  internal val lambda_8: @Composable () -> Unit = { Icon(Icons.Default.MonetizationOn, contentDescription = null) }

  internal val lambda_9: @Composable () -> Unit = { Text(stringResource(R.string.nav_users)) }

  internal val lambda_10: @Composable () -> Unit = { Icon(Icons.Default.People, contentDescription = null) }

  internal val lambda_11: @Composable () -> Unit = { Text(stringResource(R.string.nav_top_up_history)) }

  internal val lambda_12: @Composable () -> Unit = { Icon(Icons.Default.History, contentDescription = null) }

  internal val lambda_13: @Composable () -> Unit = { Text(stringResource(R.string.nav_idoom_history)) }

  internal val lambda_14: @Composable () -> Unit = { Icon(Icons.Default.Wifi, contentDescription = null) }

  internal val lambda_15: @Composable () -> Unit = { Text(stringResource(R.string.nav_store_history)) }

  internal val lambda_16: @Composable () -> Unit = { Icon(Icons.Default.ShoppingCart, contentDescription = null) }

  internal val lambda_17: @Composable () -> Unit = { Text(stringResource(R.string.nav_service_requests)) }

  internal val lambda_18: @Composable () -> Unit = { Icon(Icons.Default.Assignment, contentDescription = null) }

  internal val lambda_19: @Composable () -> Unit = { Text(stringResource(R.string.nav_transactions_history)) }

  internal val lambda_20: @Composable () -> Unit = { Icon(Icons.Default.ReceiptLong, contentDescription = null) }
}
