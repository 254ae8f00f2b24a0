/*
 * Drawer entry for TransactionsHistory, shown as selected while the shared screen equals it. It
 * reads its label and icon from MainActivitySingletons and ignores the lazy item scope.
 */
package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TransactionsHistoryDrawerItem(
    private val currentScreen: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        NavigationDrawerItem(
            label = MainActivitySingletons.transactionsHistoryLabel,
            selected = currentScreen.value == Screen.TransactionsHistory,

            onClick = {
                scope.launch {
                    // The close runs in a launched coroutine, so the screen assignment after it
                    // still happens immediately within the same click.
                    drawerState.close()
                }
                currentScreen.value =
                    Screen.TransactionsHistory
            },
            icon = MainActivitySingletons.transactionsHistoryIcon
        )
    }
}
