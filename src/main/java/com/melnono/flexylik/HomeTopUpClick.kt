package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Click handler that switches the shared screen state to TopUp when invoked.
 */
internal class HomeTopUpClick(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        // Writing the state value makes composables that read it recompose.
        currentScreen.value = Screen.TopUp
    }
}
