/*
 * Draws the login button's content in the row it is given. While the login state reports loading,
 * it shows a small spinner, a spacer and the signing-in text; otherwise it shows only the sign-in
 * text. It reads uiState.value inside the composable, so a state change redraws it.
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnono.flexylik.R
import com.melnono.flexylik.viewmodel.LoginViewModel

internal class LoginButtonContent(
    private val uiState: State<LoginViewModel.LoginUiState>
) {
    /**
     * The RowScope is taken as a plain parameter rather than as a receiver, so the caller must
     * forward its scope, e.g. content = { loginButtonContent(this) }.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (uiState.value.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
            Spacer(Modifier.width(8.dp))
            // Both labels share one line, ellipsis overflow and a 13 sp labelLarge style, so long
            // translations are cut off instead of wrapping.
            Text(
                stringResource(R.string.login_signing_in),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge.copy(fontSize = 13.sp)
            )
        } else {
            Text(
                stringResource(R.string.login_sign_in),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge.copy(fontSize = 13.sp)
            )
        }
    }
}
