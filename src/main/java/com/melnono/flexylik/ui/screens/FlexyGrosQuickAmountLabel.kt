/*
 * Draws a quick-amount preset as its bare number on one line, e.g. 500 shows as "500", cut off
 * with an ellipsis when the slot is too narrow.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class FlexyGrosQuickAmountLabel(
    private val quickAmount: Int
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(
            text = quickAmount.toString(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
