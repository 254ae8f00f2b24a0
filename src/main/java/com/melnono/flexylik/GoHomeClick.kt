package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Returns to Home; callers reading this state recompose on change.
 */
internal class GoHomeClick(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Home
    }
}
