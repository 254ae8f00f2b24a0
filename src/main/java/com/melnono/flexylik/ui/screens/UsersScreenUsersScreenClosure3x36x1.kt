package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Hides the funds result without resetting the form.
 */
internal class UsersScreenUsersScreenClosure3x36x1(
    private val showFundsResultState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showFundsResultState.value = false
    }
}
