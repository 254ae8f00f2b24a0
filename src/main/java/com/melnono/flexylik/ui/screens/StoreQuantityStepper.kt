/*
 * Draws a quantity stepper row: a minus button, the current count and a plus button. All three
 * read or write one MutableState<Int> that the caller passes in. The buttons delegate to
 * StoreQuantityDecrement and StoreQuantityIncrement, so the floor of 1 is kept by the decrement
 * handler, not by this row. The Text reads purchaseQuantity.value during composition, so each
 * click that changes the state recomposes the row with the new number. The columnScope argument is
 * not used.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class StoreQuantityStepper(
    private val purchaseQuantity: MutableState<Int>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Remembered with the state object as key, so recompositions reuse the same handler
            // instance. A different state object gets a new handler.
            val decrementQuantity: () -> Unit = remember(purchaseQuantity) {
                StoreQuantityDecrement(purchaseQuantity)
            }
            // Square, full-height button with a faint primary tint. It stays enabled at 1; the
            // handler simply ignores the click there.
            IconButton(
                onClick = decrementQuantity,
                modifier = Modifier
                    .aspectRatio(1f)
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f), CircleShape)
            ) {
                Icon(Icons.Filled.Remove, contentDescription = "Decrease")
            }
            Text(
                text = purchaseQuantity.value.toString(),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            val incrementQuantity: () -> Unit = remember(purchaseQuantity) {
                StoreQuantityIncrement(purchaseQuantity)
            }
            // The plus button uses the full primary colour as background, which sets it apart from
            // the faint minus button.
            IconButton(
                onClick = incrementQuantity,
                modifier = Modifier
                    .aspectRatio(1f)
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.primary, CircleShape)
            ) {
                Icon(Icons.Filled.Add, null)
            }
        }
    }
}
