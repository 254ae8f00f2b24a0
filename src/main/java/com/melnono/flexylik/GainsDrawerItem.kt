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
 * Drawer entry that switches to the Gains screen; the entry shows as selected only while
 * currentScreen holds Screen.Gains.
 */
class GainsDrawerItem(
    private val currentScreen: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : @Composable (LazyItemScope) -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
        // The screen is set before the drawer close is launched, so the switch happens at once and
        // does not wait for the close animation.
        NavigationDrawerItem(
            label = MainActivitySingletons.gainsLabel,
            selected = currentScreen.value == Screen.Gains,
            onClick = {
                currentScreen.value = Screen.Gains

                scope.launch(block = CloseDrawerBlock(drawerState))

            },
            icon = MainActivitySingletons.gainsIcon
        )

    }

}
