/*
 * Drawer entry for StoreHistory, shown as selected while the shared screen equals it. Its label
 * and icon come from MainActivitySingletons, and the lazy item scope goes unused.
 */
package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StoreHistoryDrawerItem(private val currentScreen: MutableState<Screen>, private val scope: CoroutineScope, private val drawerState: DrawerState) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        NavigationDrawerItem(
            label = MainActivitySingletons.storeHistoryLabel,
            selected = currentScreen.value == Screen.StoreHistory,
            onClick = {
                currentScreen.value =
                    Screen.StoreHistory
                scope.launch {
                    // Here the screen is set before the close is launched. Since launch returns at
                    // once, both steps complete in the same click handler either way.
                    drawerState.close()
                }
            },
            icon = MainActivitySingletons.storeHistoryIcon
        )
    }
}
