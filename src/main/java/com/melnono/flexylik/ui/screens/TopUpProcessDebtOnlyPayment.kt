/*
 * Pays only a pending debt by sending the stored debt amount and recording the reply as an
 * OperationResult. Unlike the bill and international paths, it has no pending-debt branch. It also
 * reports any server success as a success, whatever amount was paid. Its finally block opens the
 * result dialog and closes the debt dialog; the early return guarded by the in-progress flag skips
 * this.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessTopUpRequest
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails
import kotlinx.coroutines.CoroutineScope

internal class TopUpProcessDebtOnlyPayment(
    private val topUpService: TopUpService,
    private val createPartialTopUpMessage: (String, VoucherDetails?) -> String?,
    private val getErrorMessage: (String?) -> String,
    private val parseErrorResponse: (String?, Int) -> String,
    private val operationSubmitInProgressState: MutableState<Boolean>,
    private val confirmationLoadingState: MutableState<Boolean>,
    private val phoneNumberState: MutableState<String>,
    private val operatorState: MutableState<String?>,
    private val sabbaqliDebtAmountState: MutableState<String>,
    private val operationResultState: MutableState<OperationResult?>,
    private val showResultDialogState: MutableState<Boolean>,
    private val showSabbaqliDialogState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (operationSubmitInProgressState.value) return
        operationSubmitInProgressState.value = true
        confirmationLoadingState.value = true

        try {
            // Positional arguments tie their meaning to the parameter order of
            // ProcessTopUpRequest. The debt amount is passed third, "0" is passed eighth, and
            // method is named.
            val request = ProcessTopUpRequest(
                phoneNumberState.value,
                operatorState.value ?: "",
                sabbaqliDebtAmountState.value,
                true,
                "1",
                false,
                false,
                "0",
                method = "app"
            )

            val response = topUpService.processTopUp(request)
            if (response.isSuccessful) {
                // A null body falls to the run block, which records an empty-response failure.
                response.body()?.let { body ->
                    Log.d("TopUpScreen", "Process debt-only payment response: $body")

                    if (body.success) {
                        // The requested amount passed to the message helper is the stored debt
                        // amount, not the typed top-up amount.
                        val partialMessage = createPartialTopUpMessage(sabbaqliDebtAmountState.value, body.voucherDetails)
                            ?: body.message ?: "Debt payment was successful"

                        // Unlike the other submit paths, amount keeps the server value even when
                        // it is null.
                        operationResultState.value = OperationResult(
                            success = true,
                            message = partialMessage,
                            amount = body.amount,
                            userGain = body.gains?.userGain,
                            newBalance = body.gains?.newBalance,
                            voucherDetails = body.voucherDetails,
                            requestedAmount = sabbaqliDebtAmountState.value
                        )
                    } else {
                        operationResultState.value = OperationResult(success = false, message = getErrorMessage(body.error))
                    }
                } ?: run { operationResultState.value = OperationResult(success = false, message = "Empty response from server") }
            } else {
                val errorBody = response.errorBody()?.string()
                operationResultState.value = OperationResult(success = false, message = parseErrorResponse(errorBody, response.code()))
            }
        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error processing debt payment", e)
            operationResultState.value = OperationResult(success = false, message = "Error: ${e.message}")
        } finally {
            operationSubmitInProgressState.value = false
            confirmationLoadingState.value = false
            showResultDialogState.value = true
            // Closing the debt dialog here ends the debt flow that the bill and international
            // paths open on a pending-debt reply.
            showSabbaqliDialogState.value = false
        }
    }
}
