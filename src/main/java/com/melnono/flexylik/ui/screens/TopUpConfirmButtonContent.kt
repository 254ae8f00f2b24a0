/*
 * Content of the confirm button, chosen by confirmationLoading. While the flag is true it shows a
 * 20 dp spinner in the onPrimary colour, an 8 dp gap and the processing text. Otherwise it shows
 * only the confirm text. TopUpConfirmClick sets the flag to true, so the label changes on the
 * first click; this composable only reads it.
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

internal class TopUpConfirmButtonContent(
    private val confirmationLoading: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading .value during composition makes the button redraw whenever the flag flips.
        if (confirmationLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.topup_processing_operation)
            )
        } else {
            Text(
                text = stringResource(R.string.topup_confirm)
            )
        }
    }
}
