package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer entry for Home, shown selected while currentScreen holds Screen.Home. The click sets the
 * screen first, then launches the drawer close, because close() suspends and must run in the
 * scope.
 */
internal fun HomeDrawerItem(currentScreen: MutableState<Screen>, scope: CoroutineScope, drawerState: DrawerState): @Composable LazyItemScope.() -> Unit = { NavigationDrawerItem(label = { Text("Home") }, selected = currentScreen.value == Screen.Home, onClick = { currentScreen.value = Screen.Home; scope.launch { drawerState.close() } }, icon = { Icon(Icons.Default.Home, contentDescription = null) }) }
