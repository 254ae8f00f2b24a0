/*
 * The label of the next-page button, taken from the localized strings and kept to one line so it
 * cannot wrap.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class TransactionsNextButtonContent(
    private val strings: TransactionStrings
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(text = strings.next, maxLines = 1)
    }
}
