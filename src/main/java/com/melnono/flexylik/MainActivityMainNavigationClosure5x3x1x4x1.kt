package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Handler that selects Idoom by writing the shared screen state.
 */
internal class MainActivityMainNavigationClosure5x3x1x4x1(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Idoom
    }
}
