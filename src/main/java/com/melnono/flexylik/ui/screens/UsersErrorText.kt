/*
 * Shows the UI state's error message, falling back to "Unknown error" when it is null; reading the
 * state during composition makes the text update when the message changes.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.melnono.flexylik.viewmodel.UsersViewModel

internal class UsersErrorText(
    private val uiState: State<UsersViewModel.UsersUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = uiState.value.errorMessage ?: "Unknown error",
        )
    }
}
