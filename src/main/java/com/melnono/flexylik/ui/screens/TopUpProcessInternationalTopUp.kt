/*
 * Submits an international top-up built from the phone, operator, amount and debt amount, then
 * maps the reply into shared state using early returns. HTTP errors, empty bodies, service
 * failures and exceptions become failed OperationResults. A pending-debt failure opens the debt
 * dialog instead, and a success is checked for a zero paid amount. Every return inside try still
 * passes through finally.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessTopUpRequest
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails
import kotlinx.coroutines.CoroutineScope

internal class TopUpProcessInternationalTopUp(
    private val topUpService: TopUpService,
    private val createPartialTopUpMessage: (String, VoucherDetails?) -> String?,
    private val getErrorMessage: (String?) -> String,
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
    private val showResultDialogState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A second call while one is running returns here before try, so finally does not run and
        // the running call's flags stay set.
        if (operationSubmitInProgressState.value) return
        operationSubmitInProgressState.value = true
        confirmationLoadingState.value = true

        try {
            // Positional arguments follow the parameter order of ProcessTopUpRequest. Compared
            // with the debt-only request, the fourth and seventh values are false and true, and
            // the eighth carries the debt amount instead of "0".
            val request = ProcessTopUpRequest(
                phoneNumberState.value,
                operatorState.value ?: "",
                amountState.value,
                false,
                "1",
                false,
                true,
                sabbaqliDebtAmountState.value,
                method = "app"
            )

            val response = topUpService.processTopUp(request)
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string()
                operationResultState.value = OperationResult(success = false, message = parseErrorResponse(errorBody, response.code()))
                // Returning inside try still runs finally, so the result dialog opens with this
                // error.
                return
            }

            val responseBody = response.body()
            if (responseBody == null) {
                operationResultState.value = OperationResult(success = false, message = "Empty response from server")
                return
            }

            Log.d("TopUpScreen", "Process international top-up response: $responseBody")

            // A pending-debt reply swaps the confirmation dialog for the debt dialog, with the
            // debt amount stored for the follow-up payment; finally opens no result dialog over it.
            if (responseBody.status == "sabbaqli_pending" && !responseBody.success) {
                // A missing debt amount is stored as "0".
                sabbaqliDebtAmountState.value = responseBody.debtAmount ?: "0"
                showConfirmationDialogState.value = false
                showSabbaqliDialogState.value = true
                return
            }

            if (responseBody.success) {
                val originalAmount = amountState.value
                val paidAmount = responseBody.amount ?: "0"
                // Example: requested "500" with reply amount "" gives nothingPaid true, so the
                // result is a failure even though the service reported success.
                val nothingPaid = paidAmount == "0" || paidAmount.isEmpty()
                // The message comes from the partial-top-up helper, then from the server message,
                // then from a fixed success text.
                val customMessage = createPartialTopUpMessage(originalAmount, responseBody.voucherDetails)
                    ?: responseBody.message ?: "International top-up was successful"

                // The amount paid is stored as amount, and the amount typed as requestedAmount.
                operationResultState.value = OperationResult(
                    success = !nothingPaid,
                    message = customMessage,
                    amount = paidAmount,
                    userGain = responseBody.gains?.userGain,
                    newBalance = responseBody.gains?.newBalance,
                    voucherDetails = responseBody.voucherDetails,
                    requestedAmount = originalAmount
                )
            } else {
                // getErrorMessage turns the service error, which may be null, into display text.
                operationResultState.value = OperationResult(success = false, message = getErrorMessage(responseBody.error))
            }
        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error processing international top-up", e)
            operationResultState.value = OperationResult(success = false, message = "Error: ${e.message}")
        } finally {
            operationSubmitInProgressState.value = false
            confirmationLoadingState.value = false
            // Because the debt branch sets the debt flag before returning, the result dialog stays
            // closed in that case. It also stays closed if the debt dialog was already showing.
            showResultDialogState.value = !showSabbaqliDialogState.value
            showConfirmationDialogState.value = false
        }
    }
}
