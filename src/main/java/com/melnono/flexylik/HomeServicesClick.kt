package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Handler that selects Services; no other side effects on invoke.
 */
internal class HomeServicesClick(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Services
    }
}
