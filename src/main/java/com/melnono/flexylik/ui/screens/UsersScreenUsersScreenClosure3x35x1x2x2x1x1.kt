package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Preset amount button: overwrites whatever is in the amount field with "20000", so any typed
 * amount is lost.
 */
internal class UsersScreenUsersScreenClosure3x35x1x2x2x1x1(
    private val amountTextState: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        amountTextState.value = "20000"
    }
}
