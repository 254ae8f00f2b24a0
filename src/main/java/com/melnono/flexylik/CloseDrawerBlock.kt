package com.melnono.flexylik

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

/**
 * Block for scope.launch; close() suspends until the drawer finishes closing.
 */
internal fun CloseDrawerBlock(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = { drawerState.close() }
