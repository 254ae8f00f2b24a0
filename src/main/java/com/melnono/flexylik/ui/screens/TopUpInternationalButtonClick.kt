/*
 * Click handler for the international action: once the amount passes the international limit
 * check, it clears any chosen offer and opens the confirmation dialog.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpInternationalButtonClick(
    private val checkAmountLimits: (String) -> Boolean,
    private val selectedOffer: MutableState<Offer?>,
    private val showConfirmationDialog: MutableState<Boolean>,
    private val operationType: MutableState<String>
) :
    () -> Unit {
    override fun invoke() {
        // When the check fails, no state changes and no dialog opens.
        if (checkAmountLimits("international")) {
            selectedOffer.value = null
            showConfirmationDialog.value = true
            operationType.value = "international"
        }
    }
}
