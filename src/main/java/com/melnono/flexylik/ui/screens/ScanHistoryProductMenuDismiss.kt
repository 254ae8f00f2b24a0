/*
 * Closes the scan history product dropdown by setting its shared expanded flag to false whenever
 * invoked.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Collapses the product dropdown. */
internal class ScanHistoryProductMenuDismiss(
    private val expandedProduct: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        expandedProduct.value = false
    }
}
