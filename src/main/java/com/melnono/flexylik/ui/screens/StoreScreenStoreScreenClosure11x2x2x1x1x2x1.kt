package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class StoreScreenStoreScreenClosure11x2x2x1x1x2x1(
    private val purchaseQuantity: MutableState<Int>
) : () -> Unit {

    /**
     * Adds one per tap with no upper bound in this code.
     */
    override fun invoke() {
        purchaseQuantity.value++
    }
}
