/*
 * Click handler that raises the shared purchase quantity by one, with no upper bound.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class StoreQuantityIncrement(
    private val purchaseQuantity: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        purchaseQuantity.value++
    }
}
