/*
 * Click handler that writes Screen.Profile into the shared screen state, which recomposes every
 * reader of it.
 */
package com.melnono.flexylik

import androidx.compose.runtime.MutableState

internal class ProfileTabClick(
    private val currentScreen: MutableState<Screen>,
) : () -> Unit {
    override operator fun invoke() {
        currentScreen.value = Screen.Profile
    }
}
