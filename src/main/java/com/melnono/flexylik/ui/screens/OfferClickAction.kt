/*
 * Handles a tap on an offer by writing shared Compose state. An offer with a positive, non-null
 * amount becomes the selected offer, and the offers dialog closes as the confirmation dialog
 * opens. Any other amount opens the result dialog with a failure message.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class OfferClickAction(
    private val offer: Offer,
    private val selectedIsInternetOffer: Boolean,
    private val operationResult: MutableState<OperationResult?>,
    private val showResultDialog: MutableState<Boolean>,
    private val selectedOffer: MutableState<Offer?>,
    private val showOffersDialog: MutableState<Boolean>,
    private val showConfirmationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val amount = offer.amount
        if (amount != null && amount > 0) {
            // The copy stamps the current internet-offer choice onto the selection, so the
            // confirmation step sees it.
            selectedOffer.value = offer.copy(isInternetOffer = selectedIsInternetOffer)
            showOffersDialog.value = false
            showConfirmationDialog.value = true
        } else {
            operationResult.value = OperationResult(false, "Invalid offer amount")
            showResultDialog.value = true
        }
    }
}
