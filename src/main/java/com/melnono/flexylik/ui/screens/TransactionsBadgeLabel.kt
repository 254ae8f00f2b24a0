/*
 * Draws a transaction's badge text, taking the label from getTransactionBadgeLabel with the
 * localized strings, in small white type with horizontal and vertical padding.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.Transaction

/**
 * Holds one transaction and the strings, so each badge needs its own instance.
 */
internal class TransactionsBadgeLabel(
    private val transaction: Transaction,
    private val strings: TransactionStrings
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = getTransactionBadgeLabel(transaction, strings),
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
