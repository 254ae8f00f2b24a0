/*
 * Click callback that writes 1 into the shared offer-tab index state when invoked.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Selects offer tab 1. */
internal class TopUpSelectInternetOffersTab(
    private val selectedOfferTabState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedOfferTabState.value = 1
    }
}
