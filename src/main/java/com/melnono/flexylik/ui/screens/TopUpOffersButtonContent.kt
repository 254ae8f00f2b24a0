/*
 * Draws the content of the offers button. The shared loading flag switches it between a spinner
 * with a loading label and a list icon with the offers label. Both branches use the same spacing,
 * font size and single-line limit.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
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

internal class TopUpOffersButtonContent(private val isLoadingOffers: MutableState<Boolean>) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope
    ) {
        // Reading the state here makes this content recompose whenever the loading flag changes.
        if (isLoadingOffers.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
            Spacer(Modifier.width(4.dp))
            Text(stringResource(R.string.topup_loading), fontSize = 14.sp, maxLines = 1)
        } else {
            // The icon has no content description because the label next to it carries the
            // meaning.
            Icon(Icons.Default.List, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(4.dp))
            Text(stringResource(R.string.topup_offers), fontSize = 14.sp, maxLines = 1)
        }
    }
}
