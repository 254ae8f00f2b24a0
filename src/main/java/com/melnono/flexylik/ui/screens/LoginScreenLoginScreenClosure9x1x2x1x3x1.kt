package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Switches from quick login to the full login form.
 */
internal class LoginScreenLoginScreenClosure9x1x2x1x3x1(
    private val showFullLoginFormState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFullLoginFormState.value = true
    }
}
