/*
 * Suspend block that writes Screen.Home into the shared screen state. It ignores its scope
 * argument and never suspends.
 */
package com.melnono.flexylik

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Switches the navigation to [Screen.Home] when run.
 */
internal class NavigateHomeBlock(
    private val currentScreen: MutableState<Screen>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        currentScreen.value = Screen.Home
    }
}
