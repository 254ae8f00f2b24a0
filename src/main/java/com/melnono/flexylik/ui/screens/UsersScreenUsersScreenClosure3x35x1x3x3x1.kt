package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Closes the type dropdown without changing the selection, e.g. on dismiss.
 */
internal class UsersScreenUsersScreenClosure3x35x1x3x3x1(
    private val expandedState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        expandedState.value = false
    }
}
