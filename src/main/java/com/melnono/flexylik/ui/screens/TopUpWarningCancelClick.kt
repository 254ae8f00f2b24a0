/*
 * Closes the recent-failed-operation warning without sending anything, and resets the states that
 * the send classes fill when they raise that warning.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessOfferRequest
import com.melnono.flexylik.network.ProcessTopUpRequest
import com.melnono.flexylik.network.RecentFailedOperation

internal class TopUpWarningCancelClick(
    private val showRecentFailedWarningDialog: MutableState<Boolean>,
    private val recentFailedOperation: MutableState<RecentFailedOperation?>,
    private val pendingWarningAction: MutableState<WarningAction?>,
    private val pendingOfferRequest: MutableState<ProcessOfferRequest?>,
    private val pendingTopUpRequest: MutableState<ProcessTopUpRequest?>
) : () -> Unit {
    override fun invoke() {
        // Cancelling the warning drops every pending request and action, so a later proceed cannot
        // resend a stale request.
        showRecentFailedWarningDialog.value = false
        // The same states are cleared here as in the send classes' finally blocks after a proceed,
        // so cancelling and finishing a proceed leave the same empty warning state.
        recentFailedOperation.value = null
        pendingWarningAction.value = null
        pendingOfferRequest.value = null
        pendingTopUpRequest.value = null
    }
}
