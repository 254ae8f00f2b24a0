package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Preset amount button: overwrites the amount field with "50000", discarding any typed value.
 */
internal class UsersScreenUsersScreenClosure3x35x1x2x2x3x1(
    private val amountTextState: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        amountTextState.value = "50000"
    }
}
