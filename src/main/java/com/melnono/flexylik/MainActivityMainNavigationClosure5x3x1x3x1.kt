package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Returns to Home; callers reading this state recompose on change.
 */
internal class MainActivityMainNavigationClosure5x3x1x3x1(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Home
    }
}
