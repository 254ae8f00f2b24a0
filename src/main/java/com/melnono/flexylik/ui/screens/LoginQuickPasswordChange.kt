/*
 * Quick-login password field callback that writes each edit into the shared password state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginQuickPasswordChange(
    private val passwordState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        passwordState.value = it
    }
}
