/*
 * Draws the label inside the client dialog's save button, swapping to a small spinner plus the
 * saving text while the shared saving flag is set.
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

/**
 * Content of the save button. While a save is running it shows a small spinner and the saving
 * label, otherwise the save label.
 */
internal class IdoomClientSaveButtonContent(private val isSavingClient: MutableState<Boolean>) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading the state here makes the button content recompose as soon as the save coroutine
        // sets or clears the flag.
        if (isSavingClient.value) {
            // The onPrimary colour keeps the spinner visible on the button's primary-coloured
            // fill, at 16dp with a thin 2dp stroke.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
            // Keeps the spinner and the saving label 8dp apart inside the button's row.
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.topup_saving_contact))
        } else {
            Text(stringResource(R.string.topup_save))
        }
    }
}
