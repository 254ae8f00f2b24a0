/*
 * Draws one row: a total-price label at the start and, at the end, the chosen product's price
 * times the purchase quantity. Both values are read from shared MutableState, so the row
 * recomposes when the product or quantity changes.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melnono.flexylik.model.Product

/**
 * Total-price row shown for the chosen product and quantity.
 */
internal class StoreTotalPriceRow(
    private val strings: StoreStrings,
    private val selectedProduct: MutableState<Product?>,
    private val purchaseQuantity: MutableState<Int>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // SpaceBetween pushes the label to the start edge and the total to the end edge. The
        // padding is 16dp horizontally and 12dp vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both texts use onPrimaryContainer, so they match text drawn on a primary-container
            // surface. Only the total is larger (18sp) and bold, so it stands out from the
            // Medium-weight label.
            Text(
                text = strings.totalPrice,
                fontWeight = FontWeight.Medium,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
            // Requires selectedProduct to be non-null whenever this content is composed; a null
            // value throws here. Example: price 250 and quantity 3 shows "750 DA".
            Text(
                text = "${selectedProduct.value!!.price * purchaseQuantity.value} DA",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
        }
    }
}
