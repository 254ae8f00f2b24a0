/*
 * Cancels the confirmation dialog by hiding it and forgetting the selected offer. Operation type,
 * amount and number keep their values.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpCancelConfirmationClick(
    private val showConfirmationDialog: MutableState<Boolean>,
    private val selectedOffer: MutableState<Offer?>
) : () -> Unit {
    override fun invoke() {
        showConfirmationDialog.value = false
        selectedOffer.value = null
    }
}
