package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer entry for the IdoomHistory screen; it is highlighted only while currentScreen equals
 * Screen.IdoomHistory.
 */
class IdoomHistoryDrawerItem(
    private val currentScreen: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (LazyItemScope) -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
        // The screen changes before the drawer closes; the close runs in its own coroutine on the
        // given scope.
        NavigationDrawerItem(
            label = MainActivitySingletons.idoomHistoryLabel,
            selected = currentScreen.value == Screen.IdoomHistory,
            onClick = {
                currentScreen.value = Screen.IdoomHistory
                scope.launch { drawerState.close() }
            },
            icon = MainActivitySingletons.idoomHistoryIcon
        )

    }

}
