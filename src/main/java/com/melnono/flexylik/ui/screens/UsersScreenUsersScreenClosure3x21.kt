package com.melnono.flexylik.ui.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class UsersScreenUsersScreenClosure3x21(
    private val showEnableConfirmation: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val state = this.showEnableConfirmation
        // remember keyed on the state keeps one onClick lambda across recompositions; a different
        // state object yields a new one.
        OutlinedButton(
            onClick = remember(state) { { state.value = false } },
            content = ComposableSingletonsUsersScreenKt.lambda_25,
        )
    }
}
