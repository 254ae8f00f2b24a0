package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer entry for Flexy Gros, selected while currentScreen holds Screen.FlexyGros. The click sets
 * the screen, then launches a coroutine in the given scope because drawerState.close() suspends
 * while it animates.
 */
internal fun FlexyGrosDrawerItem(currentScreen: MutableState<Screen>, scope: CoroutineScope, drawerState: DrawerState): @Composable LazyItemScope.() -> Unit = { NavigationDrawerItem(label = { Text("Flexy Gros") }, selected = currentScreen.value == Screen.FlexyGros, onClick = { currentScreen.value = Screen.FlexyGros; scope.launch { drawerState.close() } }, icon = { Icon(Icons.Default.AttachMoney, contentDescription = null) }) }
