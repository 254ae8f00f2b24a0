/*
 * Fills the scan history product dropdown from the product list given at construction. With no
 * products, it shows a single hint entry that only closes the menu. Otherwise, each product gets
 * one entry labelled with its name and price, and clicking that entry stores the product in
 * selectedProduct before clearing expandedProduct.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melnono.flexylik.R
import com.melnono.flexylik.model.Product

/** Product dropdown entries; picking one selects it and closes the menu. */
internal class ScanHistoryProductMenuItems(
    private val filteredProducts: List<Product>,
    private val expandedProduct: MutableState<Boolean>,
    private val selectedProduct: MutableState<Product?>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(dropdownMenuScope: ColumnScope) {
        // The hint entry keeps the menu from opening empty and never touches selectedProduct, so
        // any earlier selection survives.
        if (filteredProducts.isEmpty()) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.upload_dialog_select_product)) },
                onClick = { expandedProduct.value = false }
            )
        } else {
            // Entries appear in list order; the list is fixed at construction, so a different
            // product list needs a new instance.
            filteredProducts.forEach { product ->
                DropdownMenuItem(
                    text = { Text("${product.name} - ${product.price}") },
                    onClick = {
                        selectedProduct.value = product
                        expandedProduct.value = false
                    }
                )
            }
        }
    }
}
