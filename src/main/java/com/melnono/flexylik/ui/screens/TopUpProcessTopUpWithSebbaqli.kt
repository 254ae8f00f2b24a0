/*
 * Sends a top-up charge with sebbaqli handling, then either records an OperationResult or hands
 * control to the recent-failed-operation warning. A successful HTTP response maps to a success,
 * failure or empty-body result. A non-2xx response is first parsed as a ProcessOfferResponse to
 * see whether it carries a recent-failed-operation warning. In that case the warning details, the
 * TOPUP action and the exact request are stored in shared state, and shouldDisplayResult holds
 * back the result dialog. The finally block clears the loading flags and always closes the
 * sebbaqli dialog.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessOfferResponse
import com.melnono.flexylik.network.ProcessTopUpRequest
import com.melnono.flexylik.network.RecentFailedOperation
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

internal class TopUpProcessTopUpWithSebbaqli(
    private val choice: String,
    private val sebbaqliAmount: String,
    private val topUpService: TopUpService,
    private val createPartialTopUpMessage: (String, VoucherDetails?) -> String?,
    private val getErrorMessage: (String?) -> String,
    private val parseErrorResponse: (String?, Int) -> String,
    private val operationSubmitInProgress: MutableState<Boolean>,
    private val confirmationLoading: MutableState<Boolean>,
    private val phoneNumber: MutableState<String>,
    private val operator: MutableState<String?>,
    private val amount: MutableState<String>,
    private val operationResult: MutableState<OperationResult?>,
    private val recentFailedOperation: MutableState<RecentFailedOperation?>,
    private val pendingWarningAction: MutableState<WarningAction?>,
    private val pendingTopUpRequest: MutableState<ProcessTopUpRequest?>,
    private val showRecentFailedWarningDialog: MutableState<Boolean>,
    private val showResultDialog: MutableState<Boolean>,
    private val showSabbaqliDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (operationSubmitInProgress.value) return
        operationSubmitInProgress.value = true
        confirmationLoading.value = true
        // Cleared only in the warning branch, so the finally block opens the result dialog on
        // every other path, including exceptions.
        var shouldDisplayResult = true
        try {
            // Missing operator is sent as an empty string; sebbaqli is true with the dialog's
            // choice, so this is the real charge.
            val request = ProcessTopUpRequest(
                phoneNumber = phoneNumber.value,
                operatorType = operator.value ?: "",
                amount = amount.value,
                sebbaqli = true,
                choice = choice,
                sebbaqliAmount = sebbaqliAmount,
                method = "app"
            )
            val response = topUpService.processTopUp(request)
            if (response.isSuccessful) {
                // A null body skips the let block and reaches the run block, which records an
                // empty-response failure.
                response.body()?.let { processResponse ->
                    // Log process response details
                    Log.d("TopUpScreen", "Process topup with sebbaqli response: $processResponse")
                    if (processResponse.success) {
                        // The partial-top-up message built from the entered amount takes priority
                        // over the server message and the fixed fallback text.
                        val message = createPartialTopUpMessage(amount.value, processResponse.voucherDetails) ?: processResponse.message ?: "TopUp with SABBAQLI handling was successful"
                        operationResult.value = OperationResult(
                            success = true,
                            message = message,
                            amount = processResponse.amount,
                            userGain = processResponse.gains?.userGain,
                            newBalance = processResponse.gains?.newBalance,
                            voucherDetails = processResponse.voucherDetails,
                            requestedAmount = amount.value
                        )
                    } else {
                        operationResult.value = OperationResult(
                            success = false,
                            message = getErrorMessage(processResponse.error)
                        )
                    }
                } ?: run {
                    operationResult.value = OperationResult(
                        success = false,
                        message = "Empty response from server"
                    )
                }
            } else {
                // Read into a string once and reused for both the warning check and
                // parseErrorResponse.
                val errorBody = response.errorBody()?.string()
                // Attempt to parse ProcessOfferResponse to check for a warning
                val warningResponse = try {
                    if (!errorBody.isNullOrBlank()) {
                        // Malformed or non-JSON bodies throw here and become null, so they fall
                        // through to the regular error path.
                        Gson().fromJson(errorBody, ProcessOfferResponse::class.java)
                    } else null
                } catch (e: Exception) {
                    null
                }
                // Check if this is a recent failed operation warning
                if (warningResponse?.warning == true && warningResponse.warningType == "recent_failed_operation" && warningResponse.recentFailedOperation != null) {
                    // Handle recent failed operation warning
                    recentFailedOperation.value = warningResponse.recentFailedOperation
                    pendingWarningAction.value = WarningAction.TOPUP
                    // The same request object built above is kept, so the stored request has the
                    // exact phone, amount, choice and debt amount that were sent.
                    pendingTopUpRequest.value = request
                    showRecentFailedWarningDialog.value = true
                    // No result is set on this path, so the result dialog stays closed while the
                    // warning dialog is shown.
                    shouldDisplayResult = false
                } else {
                    // Regular error, show result dialog
                    operationResult.value = OperationResult(
                        success = false,
                        message = parseErrorResponse(errorBody, response.code())
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions from the request or from reading the response end as a failed result with
            // the exception message.
            Log.e("TopUpScreen", "Error processing topup with SABBAQLI", e)
            operationResult.value = OperationResult(
                success = false,
                message = "Error: ${e.message}"
            )
        } finally {
            operationSubmitInProgress.value = false
            confirmationLoading.value = false
            if (shouldDisplayResult) {
                showResultDialog.value = true
            }
            // The sebbaqli dialog is closed on every path, including when the warning dialog takes
            // over.
            showSabbaqliDialog.value = false
        }
    }
}
