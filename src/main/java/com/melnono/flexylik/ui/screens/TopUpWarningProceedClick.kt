/*
 * The proceed handler of the recent-failed-operation warning. It reads which action is pending and
 * resends the stored offer or top-up request with ignoreWarning set to true.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessOfferRequest
import com.melnono.flexylik.network.ProcessTopUpRequest

internal class TopUpWarningProceedClick(
    private val sendOfferRequest: (ProcessOfferRequest) -> Unit,
    private val sendTopUpRequest: (ProcessTopUpRequest) -> Unit,
    private val pendingWarningAction: MutableState<WarningAction?>,
    private val pendingOfferRequest: MutableState<ProcessOfferRequest?>,
    private val pendingTopUpRequest: MutableState<ProcessTopUpRequest?>,
    private val warningProceedLoading: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val warningAction = pendingWarningAction.value
        val offerRequest = pendingOfferRequest.value
        val topUpRequest = pendingTopUpRequest.value
        // The loading flag is raised before dispatch and lowered on every branch that has nothing
        // to send, so it is only left true when a send function was called.
        warningProceedLoading.value = true
        when (warningAction) {
            WarningAction.OFFER -> {
                if (offerRequest != null) {
                    // Resends the stored request with ignoreWarning set, marking that the user
                    // accepted the warning.
                    sendOfferRequest(offerRequest.copy(ignoreWarning = true))
                } else {
                    warningProceedLoading.value = false
                }
            }
            WarningAction.TOPUP -> {
                if (topUpRequest != null) {
                    // Same as the offer branch; copy builds a new request, so pendingTopUpRequest
                    // keeps the original until the sender clears it.
                    sendTopUpRequest(topUpRequest.copy(ignoreWarning = true))
                } else {
                    warningProceedLoading.value = false
                }
            }
            else -> warningProceedLoading.value = false
        }
    }
}
