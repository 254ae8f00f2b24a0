package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Click handler that returns navigation to Home; same effect as
 * [NavigateHomeBlock], for non-coroutine callers.
 */
internal class BackToHomeClick(
    private val currentScreen: MutableState<Screen>,
) : () -> Unit {
    override operator fun invoke() {
        currentScreen.value = Screen.Home
    }
}
