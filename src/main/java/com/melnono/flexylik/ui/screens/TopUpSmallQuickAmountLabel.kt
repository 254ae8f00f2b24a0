/*
 * Draws a quick-amount button's text and picks its color by comparing the amount field with this
 * button's value on each recomposition.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Quick-amount button's label — uses the onPrimary color when its amount is selected. */
internal class TopUpSmallQuickAmountLabel(
    private val quickAmount: Int,
    private val amountState: MutableState<String>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        val label = quickAmount.toString()
        // Selection is a plain string comparison, so a field holding "500" highlights the 500
        // button, but "500.0" or " 500" does not.
        val textColor = if (amountState.value == quickAmount.toString()) {
            MaterialTheme.colorScheme.onPrimary
        } else {
            MaterialTheme.colorScheme.onSurface
        }
        Text(label, color = textColor)
    }
}
