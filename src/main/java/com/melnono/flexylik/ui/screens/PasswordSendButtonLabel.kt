/*
 * Supplies the content lambda for a button row, showing either an idle send label or a spinner
 * followed by a sending label, depending on a shared boolean state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R

private class PasswordSendButtonLabel(
    private val isPasswordSending: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The state value is read during composition, so changing the flag elsewhere recomposes
        // this label.
        if (isPasswordSendingValue()) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
            )
            // A 4 dp gap separates the 16 dp spinner from its text.
            Spacer(modifier = Modifier.width(4.dp))
            Text(stringResource(R.string.users_reset_password_sending))
        } else {
            Text(stringResource(R.string.users_reset_password_send))
        }
    }

    private fun isPasswordSendingValue(): Boolean = isPasswordSending.value
}
