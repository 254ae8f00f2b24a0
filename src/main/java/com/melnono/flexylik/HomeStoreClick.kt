package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Handler that selects Store; it only changes the shared state.
 */
internal class HomeStoreClick(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Store
    }
}
