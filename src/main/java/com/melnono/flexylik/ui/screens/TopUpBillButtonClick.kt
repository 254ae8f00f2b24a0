/*
 * Bill-payment button handler. When checkAmountLimits("bill") passes, it clears any selected
 * offer, opens the confirmation dialog and sets the operation type to "bill". Otherwise nothing
 * changes.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpBillButtonClick(
    private val checkAmountLimits: (String) -> Boolean,
    private val selectedOffer: MutableState<Offer?>,
    private val showConfirmationDialog: MutableState<Boolean>,
    private val operationType: MutableState<String>
) :
    () -> Unit {
    override fun invoke() {
        if (checkAmountLimits("bill")) {
            // A leftover offer would make TopUpConfirmClick take the offer path instead of the
            // bill payment.
            selectedOffer.value = null
            showConfirmationDialog.value = true
            operationType.value = "bill"
        }
    }
}
