/*
 * Confirm handler that sets the loading flag and then runs exactly one operation. The checks run
 * in order: a selected offer wins, then operationType "bill", then "international". Any other type
 * falls through to processTopUp.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class TopUpConfirmClick(
    private val processSelectedOffer: (Boolean) -> Unit,
    private val processBillPayment: () -> Job,
    private val processInternationalTopUp: () -> Job,
    private val processTopUp: (Boolean) -> Unit,
    private val confirmationLoading: MutableState<Boolean>,
    private val selectedOffer: MutableState<Offer?>,
    private val operationType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Set before dispatching, so the button shows progress at once.
        confirmationLoading.value = true
        when {
            selectedOffer.value != null -> processSelectedOffer(false)
            // The Jobs these calls return are not kept. The Boolean callbacks above and below
            // receive false.
            operationType.value == "bill" -> processBillPayment()
            operationType.value == "international" -> processInternationalTopUp()
            else -> processTopUp(false)
        }
    }
}
