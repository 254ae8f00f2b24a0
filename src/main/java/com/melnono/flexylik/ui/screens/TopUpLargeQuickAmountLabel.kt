/*
 * Draws the label of a quick-amount button and colours it by whether the shared amount text equals
 * this quick amount.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TopUpLargeQuickAmountLabel(private val quickAmount: Int, private val amount: MutableState<String>) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The currently selected quick amount is drawn in the primary content colour
        Text(
            text = quickAmount.toString(),
            color = if (amount.value == quickAmount.toString()) MaterialTheme.colorScheme.onPrimary
            else MaterialTheme.colorScheme.onSurface
        )
    }
}
