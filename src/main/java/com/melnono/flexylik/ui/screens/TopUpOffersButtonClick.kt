/*
 * Click handler that calls the offers fetch and discards its result.
 */
package com.melnono.flexylik.ui.screens

internal class TopUpOffersButtonClick(private val fetchOffers: () -> Any):
    () -> Unit {
    override fun invoke() {
        fetchOffers()
    }
}
