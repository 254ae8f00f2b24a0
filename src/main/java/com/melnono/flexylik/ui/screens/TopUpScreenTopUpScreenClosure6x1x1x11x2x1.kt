package com.melnono.flexylik.ui.screens

/**
 * Click handler that starts an offers fetch; the result is ignored.
 */
internal class TopUpScreenTopUpScreenClosure6x1x1x11x2x1(private val fetchOffers: () -> Any):
    () -> Unit {
    override fun invoke() {
        fetchOffers()
    }
}
