package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class TransactionsHistoryScreenTransactionsHistoryScreenClosure1x1x2x4x2x1x1x4(
    private val strings: TransactionStrings
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        // maxLines = 1 keeps the label on one row, so the button height stays fixed.
        Text(text = strings.next, maxLines = 1)
    }
}
