/*
 * Suspend block that opens the drawer when it is closed and closes it otherwise. It suspends until
 * that animation ends.
 */
package com.melnono.flexylik

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class ToggleDrawerBlock(
    private val drawerState: DrawerState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (drawerState.isClosed) {
            drawerState.open()
        } else {
            drawerState.close()
        }
    }
}
