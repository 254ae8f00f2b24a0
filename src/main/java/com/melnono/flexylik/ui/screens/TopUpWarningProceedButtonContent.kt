/*
 * Fills the warning dialog's proceed button: while warningProceedLoading is true, it shows a small
 * spinner and a processing label; otherwise, it shows the proceed label.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R

internal class TopUpWarningProceedButtonContent(
    private val warningProceedLoading: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // For a top-up, TopUpWarningProceedClick sets this flag before resending and
        // TopUpSendTopUpRequest clears it, so the spinner spans the whole resend.
        if (warningProceedLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.topup_processing_operation)
            )
        } else {
            Text(
                text = stringResource(R.string.topup_warning_proceed)
            )
        }
    }
}
