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
object MainActivitySingletons {
  internal val gainsLabel: @Composable () -> Unit = { Text(stringResource(R.string.nav_gains)) }

  internal val gainsIcon: @Composable () -> Unit = { Icon(Icons.Default.MonetizationOn, contentDescription = null) }

  internal val usersLabel: @Composable () -> Unit = { Text(stringResource(R.string.nav_users)) }

  internal val usersIcon: @Composable () -> Unit = { Icon(Icons.Default.People, contentDescription = null) }

  internal val topUpHistoryLabel: @Composable () -> Unit = { Text(stringResource(R.string.nav_top_up_history)) }

  internal val topUpHistoryIcon: @Composable () -> Unit = { Icon(Icons.Default.History, contentDescription = null) }

  internal val idoomHistoryLabel: @Composable () -> Unit = { Text(stringResource(R.string.nav_idoom_history)) }

  internal val idoomHistoryIcon: @Composable () -> Unit = { Icon(Icons.Default.Wifi, contentDescription = null) }

  internal val storeHistoryLabel: @Composable () -> Unit = { Text(stringResource(R.string.nav_store_history)) }

  internal val storeHistoryIcon: @Composable () -> Unit = { Icon(Icons.Default.ShoppingCart, contentDescription = null) }

  internal val serviceRequestsLabel: @Composable () -> Unit = { Text(stringResource(R.string.nav_service_requests)) }

  internal val serviceRequestsIcon: @Composable () -> Unit = { Icon(Icons.Default.Assignment, contentDescription = null) }

  internal val transactionsHistoryLabel: @Composable () -> Unit = { Text(stringResource(R.string.nav_transactions_history)) }

  internal val transactionsHistoryIcon: @Composable () -> Unit = { Icon(Icons.Default.ReceiptLong, contentDescription = null) }
}
