/*
 * Click handler that lowers the shared purchase quantity by one. Values of 1 or less are left
 * unchanged, so a 0 stays 0.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class StoreQuantityDecrement(
    private val purchaseQuantity: MutableState<Int>
) : () -> Unit {

    // Keeps the quantity at least 1.
    override fun invoke() {
        if (purchaseQuantity.value > 1) {
            purchaseQuantity.value--
        }
    }
}
