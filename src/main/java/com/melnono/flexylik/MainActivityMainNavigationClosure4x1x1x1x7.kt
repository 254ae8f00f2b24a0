package com.melnono.flexylik

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Composable body for one drawer entry; it reads the current screen and switches to StoreHistory
 * when tapped.
 */
class MainActivityMainNavigationClosure4x1x1x1x7(private val currentScreen: MutableState<Screen>, private val scope: CoroutineScope, private val drawerState: DrawerState) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skips only when the composer says nothing changed and it is allowed to skip; otherwise
        // the item is emitted again so the selected state reflects currentScreen.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1406562393,
                    changed,
                    -1,
                    "com.melnono.flexylik.MainNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:500)"
                )
            }
            // Selection is recomputed from currentScreen on each recomposition, so setting it on
            // click highlights this item.
            NavigationDrawerItem(
                label = ComposableSingletonsMainActivity.lambda15,
                selected = currentScreen.value == Screen.StoreHistory,
                onClick = {
                    currentScreen.value =
                        Screen.StoreHistory
                    scope.launch {
                        // close() suspends until the drawer animation ends, so it needs the
                        // coroutine scope rather than running inside onClick.
                        drawerState.close()
                    }
                },
                icon = ComposableSingletonsMainActivity.lambda16
            )
         // Closes the trace section opened above only when tracing is active, keeping start and
         // end paired.
         if (isTraceInProgress()) {
                traceEventEnd()
            }
        }


    }
}
