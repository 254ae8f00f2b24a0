/*
 * Fills one Idoom card cell with text only. The grid passes in the selected and empty flags, the
 * accent colour and the client-info state, and this code only reads them. Because
 * clientInfoState.value is read during composition, a new client info recomposes the expected-days
 * line.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.R
import com.melnono.flexylik.model.IdoomCard
import com.melnono.flexylik.model.IdoomClientInfo

/**
 * Body of one card in the grid: name, category, price, gain, the days the client's offer gets for
 * this price, and whether the card is reserved, out of stock or how many are left.
 */
internal class IdoomCardContent(
    private val isSelected: Boolean,
    private val card: IdoomCard,
    private val isEmpty: Boolean,
    private val accentColor: Color,
    private val clientInfoState: MutableState<IdoomClientInfo?>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        val currency = stringResource(R.string.currency_symbol)
        // SpaceBetween spreads the lines over the fixed height the grid gives the card.
        Column(
            modifier = Modifier.fillMaxSize().padding(12.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Text(card.name, color = accentColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, maxLines = 2)
            Text(card.category.name, style = MaterialTheme.typography.labelMedium)
            // toInt drops the fraction, e.g. a price of 1999.9 shows as 1999.
            Text("${stringResource(R.string.idoom_price)}: ${card.price.toInt()} $currency", fontWeight = FontWeight.SemiBold)
            card.gainPercentage?.let { Text("${stringResource(R.string.idoom_gain)}: $it%", style = MaterialTheme.typography.bodySmall) }
            // Expected days are price times daysPerDinar, truncated: 1000 × 0.5 gives 500 and 999
            // × 0.5 gives 499. The line is absent when there is no client info or no rate.
            clientInfoState.value?.daysPerDinar?.let {
                Text("${stringResource(R.string.idoom_expected_days)}: ${(card.price * it).toInt()} ${stringResource(R.string.idoom_days)}", style = MaterialTheme.typography.bodySmall)
            }
            Text(
                text = when {
                    // Reserved wins over out of stock, so a selected card that runs out still
                    // reads as reserved.
                    isSelected -> stringResource(R.string.idoom_reserved)
                    isEmpty -> stringResource(R.string.idoom_out_of_stock)
                    else -> "${stringResource(R.string.idoom_available)}: ${card.availableCount}"
                },
                color = if (isEmpty && !isSelected) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
