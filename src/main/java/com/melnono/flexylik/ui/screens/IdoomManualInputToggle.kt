package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.IdoomCard

internal class IdoomManualInputToggle(
    private val isManualInput: MutableState<Boolean>,
    private val selectedCard: MutableState<IdoomCard?>,
    private val voucherNumber: MutableState<String>
) : (Boolean) -> Unit {

    /**
     * Switches between typing a voucher and picking a card from the list.
     */
    override fun invoke(manual: Boolean) {
        isManualInput.value = manual
        // Leaving manual mode clears the card selection; entering it clears the typed voucher.
        if (!isManualInput.value) {
            selectedCard.value = null
        } else {
            voucherNumber.value = ""
        }
    }
}
