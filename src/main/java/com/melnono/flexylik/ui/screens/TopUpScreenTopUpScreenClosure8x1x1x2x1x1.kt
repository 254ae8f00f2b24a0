package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Selects offer tab 0. */
internal class TopUpScreenTopUpScreenClosure8x1x1x2x1x1(
    private val selectedOfferTabState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Tab indices start at 0; this is the first tab.
        selectedOfferTabState.value = 0
    }
}
