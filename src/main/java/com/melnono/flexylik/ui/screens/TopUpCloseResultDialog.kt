/*
 * Closes the operation result dialog and resets state according to the outcome. The debt amount is
 * reset to "0" every time. On success the number, amount and offer are also cleared and the type
 * returns to "topup". On failure these inputs stay filled.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpCloseResultDialog(
    private val operationResult: MutableState<OperationResult?>,
    private val showResultDialog: MutableState<Boolean>,
    private val sabbaqliDebtAmount: MutableState<String>,
    private val phoneNumber: MutableState<String>,
    private val amount: MutableState<String>,
    private val selectedOffer: MutableState<Offer?>,
    private val operationType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Read before the result is set to null. A null result counts as failure.
        val wasSuccess = operationResult.value?.success ?: false
        showResultDialog.value = false
        operationResult.value = null
        sabbaqliDebtAmount.value = "0"
        if (wasSuccess) {
            phoneNumber.value = ""
            amount.value = ""
            selectedOffer.value = null
            operationType.value = "topup"
        }
    }
}
