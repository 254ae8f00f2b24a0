package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each username edit into shared state.
 */
internal class LoginScreenLoginScreenClosure9x1x2x2x1x1(
    private val usernameState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        usernameState.value = it
    }
}
