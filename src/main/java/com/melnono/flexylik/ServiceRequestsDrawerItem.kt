/*
 * Drawer entry for ServiceRequests, written as a composable function object. It takes the lazy
 * item scope but doesn't use it, and reads its label and icon from MainActivitySingletons.
 */
package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer entry for ServiceRequests; it shares the selection logic of the other
 * entries.
 */
class ServiceRequestsDrawerItem(
    private val currentScreen: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Selection is read from currentScreen.value during composition, so the highlight moves
     * whenever the screen state changes.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        NavigationDrawerItem(
            label = MainActivitySingletons.serviceRequestsLabel,
            selected = currentScreen.value == Screen.ServiceRequests,
            onClick = {
                scope.launch {
                    // The close runs inside the launched coroutine, so the screen assignment below
                    // takes effect before the drawer finishes closing.
                    drawerState.close()
                }
                currentScreen.value =
                    Screen.ServiceRequests

            },
            icon = MainActivitySingletons.serviceRequestsIcon
        )
    }
}
