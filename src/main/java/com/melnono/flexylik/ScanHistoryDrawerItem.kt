/*
 * Builds the Scan History drawer entry as a lambda for a lazy-list item. The entry shows as
 * selected while the shared screen is ScanHistory.
 */
package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * On click the close is launched in scope, and the screen switches at once without waiting for the
 * drawer animation. The icon has no description because the label already names the entry.
 */
internal fun ScanHistoryDrawerItem(currentScreen: MutableState<Screen>, scope: CoroutineScope, drawerState: DrawerState): @Composable LazyItemScope.() -> Unit = { NavigationDrawerItem(label = { Text("Scan History") }, selected = currentScreen.value == Screen.ScanHistory, onClick = { scope.launch { drawerState.close() }; currentScreen.value = Screen.ScanHistory }, icon = { Icon(Icons.Default.History, contentDescription = null) }) }
