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
 * Drawer entry for ServiceRequests; it shares the skip, trace and selection logic of the other
 * entries.
 */
class MainActivityMainNavigationClosure4x1x1x1x8(
    private val currentScreen: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // When the changed flags show no new input and the composer can skip, the whole group is
        // reused without recomposing.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -172498106,
                    changed,
                    -1,
                    "com.melnono.flexylik.MainNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:512)"
                )
            }
            // The item counts as selected only while currentScreen equals ServiceRequests.
            NavigationDrawerItem(
                label = ComposableSingletonsMainActivity.lambda17,
                selected = currentScreen.value == Screen.ServiceRequests,
                onClick = {
                    scope.launch {
                        // launch returns at once, so the screen change below takes effect while
                        // the drawer is still closing.
                        drawerState.close()
                    }
                    currentScreen.value =
                        Screen.ServiceRequests

                },
                icon = ComposableSingletonsMainActivity.lambda18
            )
            // Pairs with traceEventStart above, running under the same tracing condition.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
