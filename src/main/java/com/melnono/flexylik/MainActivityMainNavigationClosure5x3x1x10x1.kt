package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Click handler that returns navigation to Home; same effect as the suspend variant, for
 * non-coroutine callers.
 */
internal class MainActivityMainNavigationClosure5x3x1x10x1(
    private val currentScreen: MutableState<Screen>,
) : Function0<Unit> {
    override operator fun invoke() {
        currentScreen.value = Screen.Home
    }
}
