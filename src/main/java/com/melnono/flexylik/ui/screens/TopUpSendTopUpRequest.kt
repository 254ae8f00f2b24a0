/*
 * Submits one top-up request and turns the reply into dialog state for the top-up screen. After
 * setting a busy flag, it awaits service.processTopUp and takes one of four paths. A
 * recent-failed-operation warning, found in either a successful body or a JSON error body, stores
 * the request and opens the warning dialog. A sabbaqli_pending reply opens the debt dialog, and
 * any other reply or a thrown exception fills operationResult. The finally block clears the busy
 * flags, closes the confirmation dialog and opens the result dialog unless a warning or debt
 * dialog took over.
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

/**
 * The MutableState objects belong to the caller and drive its dialogs; invoke reports every
 * outcome by writing them, not by returning a value.
 */
internal class TopUpSendTopUpRequest(
    private val service: TopUpService,
    private val request: ProcessTopUpRequest,
    private val createPartialTopUpMessage: (String, VoucherDetails?) -> String?,
    private val getErrorMessage: (String?) -> String,
    private val parseErrorResponse: (String?, Int) -> String,
    private val operationSubmitInProgress: MutableState<Boolean>,
    private val confirmationLoading: MutableState<Boolean>,
    private val recentFailedOperation: MutableState<RecentFailedOperation?>,
    private val pendingWarningAction: MutableState<WarningAction?>,
    private val pendingTopUpRequest: MutableState<ProcessTopUpRequest?>,
    private val showRecentFailedWarningDialog: MutableState<Boolean>,
    private val showResultDialog: MutableState<Boolean>,
    private val operationResult: MutableState<OperationResult?>,
    private val warningProceedLoading: MutableState<Boolean>,
    private val sabbaqliDebtAmount: MutableState<String>,
    private val showConfirmationDialog: MutableState<Boolean>,
    private val showSabbaqliDialog: MutableState<Boolean>,
    private val pendingOfferRequest: MutableState<ProcessOfferRequest?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A second call while one is running returns before the try, so its finally block never
        // runs and the running call's flags stay untouched.
        if (operationSubmitInProgress.value) {
            return
        }
        operationSubmitInProgress.value = true
        // The warning and sabbaqli paths clear this so finally does not open the result dialog on
        // top of the dialog they just opened.
        var showResultAfterFinally = true
        confirmationLoading.value = true
        try {
            val response = service.processTopUp(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Log.d("TopUpScreen", "Process topup response: $body")
                    // All three conditions must hold; a warning without a recentFailedOperation
                    // payload falls through to the normal success or error handling.
                    if (body.warning == true && body.warningType == "recent_failed_operation" && body.recentFailedOperation != null) {
                        recentFailedOperation.value = body.recentFailedOperation
                        pendingWarningAction.value = WarningAction.TOPUP
                        // The request is kept so TopUpWarningProceedClick can resend a copy with
                        // ignoreWarning set if the user chooses to proceed.
                        pendingTopUpRequest.value = request
                        showRecentFailedWarningDialog.value = true
                        showResultDialog.value = false
                        operationResult.value = null
                        // Setting this false before finally runs keeps the cleanup block in
                        // finally from wiping the warning state stored just above.
                        warningProceedLoading.value = false
                        showResultAfterFinally = false
                        return
                    }
                    // A sabbaqli_pending reply swaps the confirmation dialog for the debt dialog,
                    // and finally opens no result dialog over it.
                    if (!body.success && body.status == "sabbaqli_pending") {
                        sabbaqliDebtAmount.value = body.debtAmount ?: "0"
                        showConfirmationDialog.value = false
                        showSabbaqliDialog.value = true
                        showResultAfterFinally = false
                    } else if (body.success) {
                        val amount = body.amount ?: "0"
                        // A zero or empty amount means nothing was actually topped up
                        val isServerError = amount == "0" || amount.isEmpty()
                        // The message is chosen in this order: the partial top-up text built from
                        // the requested amount and voucher details, then the server message, then
                        // a fixed fallback.
                        val message = createPartialTopUpMessage(request.amount, body.voucherDetails) ?: body.message ?: "Operation was successful"
                        // The success flag is the negation of isServerError, so a body with
                        // success true but amount "0" still yields OperationResult(false, message,
                        // "0", ...).
                        operationResult.value = OperationResult(!isServerError, message, amount, body.gains?.userGain, body.gains?.newBalance, body.voucherDetails, request.amount)
                    } else {
                        operationResult.value = OperationResult(false, getErrorMessage(body.error))
                    }
                } else {
                    operationResult.value = OperationResult(false, "Empty response from server")
                }
            } else {
                val errorBody = response.errorBody()?.string()
                var recentFailedWarning: ProcessOfferResponse? = null
                try {
                    // A parse failure is swallowed and leaves recentFailedWarning null, so the
                    // reply is handled as a plain error with its HTTP code.
                    if (!errorBody.isNullOrBlank()) recentFailedWarning = Gson().fromJson(errorBody, ProcessOfferResponse::class.java)
                } catch (_: Exception) { }
                if (recentFailedWarning != null && recentFailedWarning.warning == true && recentFailedWarning.warningType == "recent_failed_operation" && recentFailedWarning.recentFailedOperation != null) {
                    recentFailedOperation.value = recentFailedWarning.recentFailedOperation
                    pendingWarningAction.value = WarningAction.TOPUP
                    pendingTopUpRequest.value = request
                    showRecentFailedWarningDialog.value = true
                    showResultDialog.value = false
                    operationResult.value = null
                    warningProceedLoading.value = false
                    showResultAfterFinally = false
                } else {
                    operationResult.value = OperationResult(false, parseErrorResponse(errorBody, response.code()))
                }
            }
        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error processing top up", e)
            operationResult.value = OperationResult(false, "Error: ${e.message}")
        } finally {
            operationSubmitInProgress.value = false
            confirmationLoading.value = false
            if (showResultAfterFinally) showResultDialog.value = true
            showConfirmationDialog.value = false
            // This is true when the caller, such as TopUpWarningProceedClick, set it before a
            // resend and no new warning reset it. In that case, the whole pending warning flow is
            // cleared, including any pending offer request.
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
