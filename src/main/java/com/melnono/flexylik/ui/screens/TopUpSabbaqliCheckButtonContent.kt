/*
 * Draws the sebbaqli check button's content from one loading flag. While the check runs, it shows
 * a small onPrimary progress spinner with the checking label; otherwise it shows a clock icon with
 * the sebbaqli label. Reading the MutableState here makes the content swap whenever the flag
 * flips.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnono.flexylik.R

internal class TopUpSabbaqliCheckButtonContent(private val isSabbaqliCheckLoading: MutableState<Boolean>) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope
    ) {
        if (isSabbaqliCheckLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.topup_checking))
        } else {
            // Accessibility services skip the icon because contentDescription is null; the label
            // beside it carries the text.
            Icon(Icons.Default.AccessTime, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(4.dp))
            // Kept to one line at 14sp so the label does not wrap inside the button row.
            Text(stringResource(R.string.topup_sabbaqli), fontSize = 14.sp, maxLines = 1)
        }
    }
}
