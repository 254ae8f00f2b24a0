/*
 * Runs the confirmed Idoom top-up as a suspend call. It wraps the shared states in a loading
 * callback and a result callback, then passes the current confirmation details and client name to
 * processIdoomTopUp. Afterwards it clears both in-progress flags.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.IdoomClientInfo
import com.melnono.flexylik.model.OperationResult
import com.melnono.flexylik.network.ApiService
import com.melnono.flexylik.network.IdoomService

import kotlinx.coroutines.CoroutineScope

/**
 * Submits the confirmed Idoom top-up: the reserved card or the manually entered voucher.
 */
internal class IdoomConfirmTopUp(
    private val idoomService: IdoomService,
    private val apiService: ApiService,
    private val confirmationDetails: MutableState<ConfirmationDetails>,
    private val confirmationLoading: MutableState<Boolean>,
    private val operationResult: MutableState<OperationResult?>,
    private val isConfirmationVisible: MutableState<Boolean>,
    private val voucherNumber: MutableState<String>,
    private val clientInfo: MutableState<IdoomClientInfo?>,
    private val idoomSubmitInProgress: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val onLoadingChange = IdoomConfirmLoadingChange(confirmationLoading)
            val onResult = IdoomConfirmResult(operationResult, isConfirmationVisible, voucherNumber)
            // Details and client name are read once, at this point, so later edits are not seen by
            // this call; with no client info loaded, the name passed is null.
            processIdoomTopUp(confirmationDetails.value, idoomService, apiService, onLoadingChange, onResult, clientInfo.value?.name)
        } finally {
            // Runs on success, on a thrown error or on cancellation, so the submit-in-progress and
            // loading flags are never left set.
            idoomSubmitInProgress.value = false
            confirmationLoading.value = false
        }
    }
}
