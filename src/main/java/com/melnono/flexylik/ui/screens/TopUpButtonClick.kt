/*
 * Plain top-up button handler that mirrors the bill handler with "topup". When the limits pass, it
 * clears the offer, opens the confirmation and sets the type.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpButtonClick(
    private val checkAmountLimits: (String) -> Boolean,
    private val selectedOffer: MutableState<Offer?>,
    private val showConfirmationDialog: MutableState<Boolean>,
    private val operationType: MutableState<String>
) :
    () -> Unit {
    override fun invoke() {
        if (checkAmountLimits("topup")) {
            // Cleared so that TopUpConfirmClick, which checks the offer first, routes to
            // processTopUp.
            selectedOffer.value = null
            showConfirmationDialog.value = true
            operationType.value = "topup"
        }
    }
}
