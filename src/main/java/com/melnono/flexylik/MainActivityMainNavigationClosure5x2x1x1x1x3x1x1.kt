package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Click handler that makes the Idoom tab current; writing the shared state recomposes every
 * reader, including the tab icon tint.
 */
internal class MainActivityMainNavigationClosure5x2x1x1x1x3x1x1(
    private val currentScreen: MutableState<Screen>,
) : Function0<Unit> {
    override operator fun invoke() {
        currentScreen.value = Screen.Idoom
    }
}
