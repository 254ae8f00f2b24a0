package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.IdoomClientInfo
import com.melnono.flexylik.model.OperationResult
import com.melnono.flexylik.network.ApiService
import com.melnono.flexylik.network.IdoomService

import kotlinx.coroutines.CoroutineScope

/**
 * Entry point for submitting a manually entered Idoom voucher.
 */
internal class IdoomScreenIdoomScreenClosure23x1(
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

    /**
     * Reads the confirmed details and client info at call time, so edits made while the
     * confirmation is shown are included.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val currentDetails = confirmationDetails.value
            val onLoadingChange = IdoomScreenIdoomScreenClosure23x1x1(confirmationLoading)
            val onResult = IdoomScreenIdoomScreenClosure23x1x2(operationResult, isConfirmationVisible, voucherNumber)
            val currentClientInfo = clientInfo.value
            // Only the client name is passed on; a null client info sends a null name.
            processManualVoucher(currentDetails, idoomService, apiService, onLoadingChange, onResult, currentClientInfo?.name)
        } finally {
            // Runs even when processing throws or the coroutine is cancelled, so the submit flag
            // and loading spinner never stay stuck on.
            idoomSubmitInProgress.value = false
            confirmationLoading.value = false
        }
    }
}
