package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Handler that selects Services; no other side effects on invoke.
 */
internal class MainActivityMainNavigationClosure5x3x1x6x1(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Services
    }
}
