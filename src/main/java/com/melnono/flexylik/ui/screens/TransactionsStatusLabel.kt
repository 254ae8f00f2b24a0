/*
 * Draws a transaction's status text in small white padded type, mapping the raw status through
 * getStatusLabel.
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

internal class TransactionsStatusLabel(
    private val transaction: Transaction,
    private val strings: TransactionStrings
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null status is passed on as an empty string, so getStatusLabel never receives null.
        Text(
            text = getStatusLabel(transaction.status.orEmpty(), strings),
            modifier = Modifier
                .padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
