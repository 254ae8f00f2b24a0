package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Handler that selects Idoom by writing the shared screen state.
 */
internal class HomeIdoomClick(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Idoom
    }
}
