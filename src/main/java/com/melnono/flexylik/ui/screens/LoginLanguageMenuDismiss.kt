/*
 * Dismiss action that closes the language menu by clearing its visibility flag.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginLanguageMenuDismiss(
    private val showLanguageMenuState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showLanguageMenuState.value = false
    }
}
