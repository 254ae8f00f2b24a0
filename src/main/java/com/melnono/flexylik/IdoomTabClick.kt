package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Click handler that makes the Idoom tab current; writing the shared state recomposes every
 * reader, including the tab icon tint.
 */
internal class IdoomTabClick(
    private val currentScreen: MutableState<Screen>,
) : () -> Unit {
    override operator fun invoke() {
        currentScreen.value = Screen.Idoom
    }
}
