/*
 * Draws the inside of the product picker card as one row, with the chosen product's name or a hint
 * on the left and a down arrow on the right. It only reads selectedProduct, which other code sets.
 * A change there updates both the text and its color when this content recomposes.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.R
import com.melnono.flexylik.model.Product

/** Product picker card content: the selected product name (or a hint) and a dropdown arrow. */
internal class ScanHistoryProductPickerContent(
    private val selectedProduct: MutableState<Product?>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(outlinedCardScope: ColumnScope) {
        // SpaceBetween pushes the label and the arrow to opposite edges of the full-width row,
        // which has 16 dp of padding on every side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no selection, the hint is drawn in onSurface at 60% alpha so it reads as a
            // placeholder; a selected name uses full onSurface.
            Text(
                text = selectedProduct.value?.name ?: stringResource(R.string.upload_dialog_select_product),
                color = if (selectedProduct.value != null)
                    MaterialTheme.colorScheme.onSurface
                else
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
            )
            // The arrow has a null content description, so accessibility services treat it as
            // decorative.
            Icon(Icons.Default.KeyboardArrowDown, null)
        }
    }
}
