package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each username edit, in the form or the forgot-password dialog, into shared state.
 */
internal class LoginUsernameChange(
    private val usernameState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        usernameState.value = it
    }
}
