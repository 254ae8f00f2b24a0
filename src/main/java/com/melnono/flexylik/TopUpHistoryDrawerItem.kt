/*
 * Drawer entry for TopUpHistory, written as a composable function object over the lazy item scope,
 * which it ignores. Selection follows the shared screen state.
 */
package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TopUpHistoryDrawerItem(
    private val currentScreen: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The opt-in lets this method call APIs that Material 3 marks as experimental.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
        // A click sets the screen first and then launches the drawer close in scope. The launch
        // returns at once, so the screen switch doesn't wait for the animation.
        NavigationDrawerItem(
            label = MainActivitySingletons.topUpHistoryLabel,
            selected = currentScreen.value == Screen.TopUpHistory,
            onClick = {
                currentScreen.value = Screen.TopUpHistory
                scope.launch { drawerState.close() }
            },
            icon = MainActivitySingletons.topUpHistoryIcon
        )

    }

}
