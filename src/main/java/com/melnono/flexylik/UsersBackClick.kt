package com.melnono.flexylik

import androidx.compose.runtime.MutableState

/**
 * Another handler that returns to Home, identical to [GoHomeClick].
 */
internal class UsersBackClick(private val currentScreen: MutableState<Screen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = Screen.Home
    }
}
