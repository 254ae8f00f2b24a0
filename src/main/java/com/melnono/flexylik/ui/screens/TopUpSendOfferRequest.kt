/*
 * Submits a prepared offer request and routes the reply to one of four outcomes: the
 * recent-failed-operation warning dialog, the sebbaqli debt dialog, a success result, or a failure
 * result. The warning can arrive in a non-2xx error body or in a successful body. Both paths store
 * the warning, the OFFER action and the request, clear any result and return early.
 * suppressResultDialog tells the finally block whether to open the result dialog. The finally
 * block also closes the confirmation dialog and, when warningProceedLoading is still set, clears
 * all pending warning state.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessOfferRequest
import com.melnono.flexylik.network.ProcessOfferResponse
import com.melnono.flexylik.network.ProcessTopUpRequest
import com.melnono.flexylik.network.RecentFailedOperation
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

internal class TopUpSendOfferRequest(
    private val topUpService: TopUpService,
    private val request: ProcessOfferRequest,
    private val createPartialTopUpMessage: (amount: String, voucherDetails: VoucherDetails?) -> String?,
    private val getErrorMessage: (errorCode: String?) -> String,
    private val parseErrorResponse: (responseBody: String?, statusCode: Int) -> String,
    private val operationSubmitInProgress: MutableState<Boolean>,
    private val confirmationLoading: MutableState<Boolean>,
    private val recentFailedOperation: MutableState<RecentFailedOperation?>,
    private val pendingWarningAction: MutableState<WarningAction?>,
    private val pendingOfferRequest: MutableState<ProcessOfferRequest?>,
    private val showRecentFailedWarningDialog: MutableState<Boolean>,
    private val showResultDialog: MutableState<Boolean>,
    private val operationResult: MutableState<OperationResult?>,
    private val warningProceedLoading: MutableState<Boolean>,
    private val sabbaqliDebtAmount: MutableState<String>,
    private val showConfirmationDialog: MutableState<Boolean>,
    private val showSabbaqliDialog: MutableState<Boolean>,
    private val pendingTopUpRequest: MutableState<ProcessTopUpRequest?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (operationSubmitInProgress.value) return
        operationSubmitInProgress.value = true
        confirmationLoading.value = true
        // Set only when the recent-failed-operation warning or the debt dialog is shown, so finally
        // does not open the result dialog over it.
        var suppressResultDialog = false
        try {
            val response = topUpService.processOffer(request)

            // A non-2xx response is checked for a warning first, because a warning in the error
            // body must open the warning dialog instead of producing a failure result.
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string()
                if (!errorBody.isNullOrBlank()) {
                    try {
                        // Any parse failure, including a body that is not the expected JSON, is
                        // caught below and falls through to the regular error result.
                        val errorResponse = Gson().fromJson(errorBody, ProcessOfferResponse::class.java)
                        if (errorResponse.warning == true &&
                            errorResponse.warningType == "recent_failed_operation" &&
                            errorResponse.recentFailedOperation != null) {
                            recentFailedOperation.value = errorResponse.recentFailedOperation
                            pendingWarningAction.value = WarningAction.OFFER
                            pendingOfferRequest.value = request
                            showRecentFailedWarningDialog.value = true
                            showResultDialog.value = false
                            suppressResultDialog = true
                            operationResult.value = null
                            // Resetting this flag before returning keeps the finally block from
                            // clearing the warning state that was just stored.
                            warningProceedLoading.value = false
                            // The early return still runs the finally block, which lowers the
                            // loading flags and closes the confirmation dialog but skips the
                            // result dialog.
                            return
                        }
                    } catch (e: Exception) {
                        // if parsing fails, continue with regular error handling
                    }
                }

                operationResult.value = OperationResult(
                    success = false,
                    message = parseErrorResponse(errorBody, response.code())
                )
                return
            }

            val responseBody = response.body()
            if (responseBody == null) {
                operationResult.value = OperationResult(
                    success = false,
                    message = "Empty response from server"
                )
                return
            }

            Log.d("TopUpScreen", "Process offer response: $responseBody")

            // The same warning can also arrive in a successful body, and it is handled exactly as
            // in the error branch.
            if (responseBody.warning == true &&
                responseBody.warningType == "recent_failed_operation" &&
                responseBody.recentFailedOperation != null) {
                recentFailedOperation.value = responseBody.recentFailedOperation
                pendingWarningAction.value = WarningAction.OFFER
                pendingOfferRequest.value = request
                showRecentFailedWarningDialog.value = true
                showResultDialog.value = false
                suppressResultDialog = true
                operationResult.value = null
                warningProceedLoading.value = false
                return
            }

            // A failed body with status sabbaqli_pending means a debt must be handled first. The
            // confirmation dialog is swapped for the sebbaqli dialog, and a missing debtAmount is
            // shown as "0".
            if (!responseBody.success && responseBody.status == "sabbaqli_pending") {
                sabbaqliDebtAmount.value = responseBody.debtAmount ?: "0"
                showConfirmationDialog.value = false
                showSabbaqliDialog.value = true
                suppressResultDialog = true
            } else if (responseBody.success) {
                val resultAmount = responseBody.amount ?: "0"
                // An amount that is "0", empty or missing counts as partial, so a server success
                // with no amount is recorded with success false; an amount of "1000" gives success
                // true.
                val isPartial = resultAmount == "0" || resultAmount.isEmpty()
                // A request without an amount is reported as "0" to the message builder and in
                // requestedAmount.
                val requestedAmount = request.amount ?: "0"

                val actualMessage = createPartialTopUpMessage(
                    requestedAmount,
                    responseBody.voucherDetails
                ) ?: responseBody.message ?: "Operation was successful"

                operationResult.value = OperationResult(
                    success = !isPartial,
                    message = actualMessage,
                    amount = resultAmount,
                    userGain = responseBody.gains?.userGain,
                    newBalance = responseBody.gains?.newBalance,
                    voucherDetails = responseBody.voucherDetails,
                    requestedAmount = requestedAmount
                )
            } else {
                operationResult.value = OperationResult(
                    success = false,
                    message = getErrorMessage(responseBody.error)
                )
            }

        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error processing offer", e)
            // Exceptions leave suppressResultDialog false, so the failure result is shown in the
            // result dialog.
            operationResult.value = OperationResult(
                success = false,
                message = "Error: ${e.message}"
            )
        } finally {
            operationSubmitInProgress.value = false
            confirmationLoading.value = false
            if (!suppressResultDialog) {
                showResultDialog.value = true
            }
            showConfirmationDialog.value = false
            // A call that starts with warningProceedLoading raised and does not hit a warning
            // branch clears the warning dialog, the failed operation, the pending action and both
            // pending requests on exit.
            if (warningProceedLoading.value) {
                warningProceedLoading.value = false
                showRecentFailedWarningDialog.value = false
                recentFailedOperation.value = null
                pendingWarningAction.value = null
                pendingOfferRequest.value = null
                pendingTopUpRequest.value = null
            }
        }
    }
}
