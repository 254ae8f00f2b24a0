/*
 * Builds the content of the change-password button from the login view model's UI state. Because
 * uiState.value is read inside a composable, Compose runs this again whenever isLoading changes,
 * which swaps the plain label for a progress row and back.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.viewmodel.LoginViewModel

// Content of the submit button: a spinner with "updating" text while loading, otherwise the button label.
internal class ChangePasswordButtonContent(private val uiState: State<LoginViewModel.LoginUiState>) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (uiState.value.isLoading) {
            // The spinner is kept to 24dp and tinted onPrimary, the same role as text drawn on a
            // primary button, so it stays visible on the button fill.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
            // Leaves an 8dp gap between the spinner and the updating text, which sit side by side
            // in the button's row.
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.change_password_updating)
            )
        } else {
            Text(
                text = stringResource(R.string.change_password_button)
            )
        }
    }
}
