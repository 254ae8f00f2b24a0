package com.melnono.flexylik

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that closes the drawer; it ignores the scope it is given and only acts on the
 * drawer state it captured.
 */
class MainActivityMainNavigationClosure4x1x1x1x3x1x1(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the drawer finishes closing, so it must run inside a coroutine.
        drawerState.close()
    }
}
