/*
 * Sends the phone, operator, amount and debt amount as a bill payment request and turns the reply
 * into shared dialog state. HTTP errors, empty bodies, service failures, exceptions and successes
 * become an OperationResult for the result dialog. A pending-debt reply instead stores the debt
 * amount and opens the debt dialog. A call made while the in-progress flag is set returns at once
 * and changes nothing.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.network.ProcessTopUpRequest
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails

import kotlinx.coroutines.CoroutineScope

/**
 * Submits a bill payment and stores the outcome; a pending sabbaqli debt opens the sabbaqli dialog instead.
 * Does nothing while another submission is in progress.
 */
internal class TopUpProcessBillPayment(
    private val topUpService: TopUpService,
    private val createPartialTopUpMessage: (String?, VoucherDetails?) -> String?,
    private val parseErrorResponse: (String?, Int) -> String,
    private val operationSubmitInProgressState: MutableState<Boolean>,
    private val confirmationLoadingState: MutableState<Boolean>,
    private val phoneNumberState: MutableState<String>,
    private val operatorState: MutableState<String?>,
    private val amountState: MutableState<String>,
    private val sabbaqliDebtAmountState: MutableState<String>,
    private val showConfirmationDialogState: MutableState<Boolean>,
    private val showSabbaqliDialogState: MutableState<Boolean>,
    private val operationResultState: MutableState<OperationResult?>,
    private val showResultDialogState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This return happens before try, so finally does not run, and the flags belonging to the
        // running call stay as they are.
        if (operationSubmitInProgressState.value) return
        operationSubmitInProgressState.value = true
        confirmationLoadingState.value = true

        try {
            // A missing operator is sent as an empty string.
            val request = ProcessTopUpRequest(
                phoneNumber = phoneNumberState.value,
                operatorType = operatorState.value ?: "",
                amount = amountState.value,
                // A bill payment is a top-up request with facture set.
                facture = true,
                sebbaqliAmount = sabbaqliDebtAmountState.value,
                method = "app"
            )

            val response = topUpService.processTopUp(request)

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Log.d("TopUpScreen", "Process bill payment response: $body")
                    // Only a failed reply with status "sabbaqli_pending" takes the debt branch. A
                    // successful reply with that status is still handled as a success.
                    if (body.success || body.status != "sabbaqli_pending") {
                        if (body.success) {
                            val originalAmount = amountState.value
                            val paidAmount = body.amount ?: "0"
                            // A success whose paid amount is "0", empty or missing is recorded as
                            // a failure. For example, requested "1000" with paid null gives amount
                            // "0" and success false.
                            val isZeroAmount = paidAmount == "0" || paidAmount.isEmpty()
                            // The message comes from the partial-top-up helper when it returns
                            // text, then from the server message, then from a fixed fallback.
                            val baseMessage = createPartialTopUpMessage(originalAmount, body.voucherDetails) ?: body.message ?: "Operation was successful"
                            operationResultState.value = OperationResult(
                                success = !isZeroAmount,
                                message = baseMessage,
                                amount = paidAmount,
                                userGain = body.gains?.userGain,
                                newBalance = body.gains?.newBalance,
                                voucherDetails = body.voucherDetails,
                                requestedAmount = originalAmount
                            )
                        } else {
                            operationResultState.value = OperationResult(success = false, message = body.error ?: "Failed to process bill payment")
                        }
                    } else {
                        // A missing debt amount is stored as "0", and the next request sends this
                        // value as sebbaqliAmount.
                        sabbaqliDebtAmountState.value = body.debtAmount ?: "0"
                        showConfirmationDialogState.value = false
                        showSabbaqliDialogState.value = true
                    }
                } else {
                    operationResultState.value = OperationResult(success = false, message = "Empty response from server")
                }
            } else {
                val errorBody = response.errorBody()?.string()
                operationResultState.value = OperationResult(success = false, message = parseErrorResponse(errorBody, response.code()))
            }
        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error processing bill payment", e)
            operationResultState.value = OperationResult(success = false, message = "Error: ${e.message}")
        } finally {
            // Whatever the outcome, this clears the in-flight flags so a later submission can
            // proceed. It also closes the confirmation dialog and opens the result dialog, unless
            // the debt dialog took its place.
            operationSubmitInProgressState.value = false
            confirmationLoadingState.value = false
            // This runs after the try block, so a debt dialog opened above keeps the result dialog
            // closed. The result dialog also stays closed if the debt dialog was already showing
            // before this call.
            showResultDialogState.value = !showSabbaqliDialogState.value
            showConfirmationDialogState.value = false
        }
    }
}
