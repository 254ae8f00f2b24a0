/*
 * Returns from the confirmation dialog to the offers list. It hides the confirmation, drops the
 * chosen offer and shows the offers dialog again.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpBackToOffersClick(
    private val showConfirmationDialog: MutableState<Boolean>,
    private val selectedOffer: MutableState<Offer?>,
    private val showOffersDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showConfirmationDialog.value = false
        selectedOffer.value = null
        showOffersDialog.value = true
    }
}
