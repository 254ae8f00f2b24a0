package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Another handler that returns to Home, identical to 5x3x1x3x1.
 */
internal class MainActivityMainNavigationClosure5x3x1x7x1(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Home
    }
}
