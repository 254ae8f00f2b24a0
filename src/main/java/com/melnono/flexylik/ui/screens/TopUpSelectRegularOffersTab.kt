/*
 * Click callback that writes 0 into the shared offer-tab index state when invoked.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Selects offer tab 0. */
internal class TopUpSelectRegularOffersTab(
    private val selectedOfferTabState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedOfferTabState.value = 0
    }
}
