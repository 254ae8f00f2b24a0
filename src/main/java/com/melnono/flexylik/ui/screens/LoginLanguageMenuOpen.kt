/*
 * Click action that opens the language menu by setting its visibility flag.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginLanguageMenuOpen(
    private val showLanguageMenuState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showLanguageMenuState.value = true
    }
}
