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
 * Drawer entry for TransactionsHistory; tapping it closes the drawer and shows that screen.
 */
class MainActivityMainNavigationClosure4x1x1x1x9(
    private val currentScreen: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Recomposition is skipped only when the changed bits show no new input and the composer
        // allows skipping.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1061566181,
                    changed,
                    -1,
                    "com.melnono.flexylik.MainNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:526)"
                )
            }
            // Label and icon come from shared singleton lambdas, so only selected and onClick
            // depend on state.
            NavigationDrawerItem(
                label = ComposableSingletonsMainActivity.lambda19,
                selected = currentScreen.value == Screen.TransactionsHistory,

                onClick = {
                    scope.launch {
                        // The drawer closes asynchronously and the screen assignment does not wait
                        // for the animation.
                        drawerState.close()
                    }
                    currentScreen.value =
                        Screen.TransactionsHistory
                },
                icon = ComposableSingletonsMainActivity.lambda20
            )
            // Ends the trace event started above whenever tracing is in progress.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
