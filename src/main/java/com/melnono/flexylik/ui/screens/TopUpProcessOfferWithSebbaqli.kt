/*
 * Submits the selected offer with a debt amount and the user's choice to the sebbaqli processing
 * endpoint, and turns the outcome into an OperationResult in shared Compose state. Invocation
 * checks and sets the in-progress flag, validates the offer, builds a ProcessSabbaqliRequest, and
 * then maps each outcome to one result: a success body, a failure body, an empty body, an HTTP
 * error or a thrown exception. The finally block always clears both loading flags, opens the
 * result dialog and closes the sebbaqli dialog, so every path ends the same way on screen.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessSabbaqliRequest
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails
import kotlinx.coroutines.CoroutineScope

internal class TopUpProcessOfferWithSebbaqli(
    private val choice: String,
    private val sebbaqliAmount: String,
    private val topUpService: TopUpService,
    private val createPartialTopUpMessage: (originalOfferAmount: String, voucherDetails: VoucherDetails?) -> String?,
    private val parseErrorResponse: (errorBody: String?, codeHint: Int) -> String,
    private val operationSubmitInProgress: MutableState<Boolean>,
    private val confirmationLoading: MutableState<Boolean>,
    private val selectedOffer: MutableState<Offer?>,
    private val phoneNumber: MutableState<String>,
    private val operator: MutableState<String?>,
    private val serverId: MutableState<String?>,
    private val operationResult: MutableState<OperationResult?>,
    private val showResultDialog: MutableState<Boolean>,
    private val showSabbaqliDialog: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Ignore repeated submissions while a request is still running
        if (operationSubmitInProgress.value) return
        // Both flags are raised before the try so the finally block is certain to lower them, even
        // when the validation below throws.
        operationSubmitInProgress.value = true
        confirmationLoading.value = true
        try {
            // Validation failures throw into the catch below, so a missing offer ends as a failed
            // result reading "Error: No offer selected" rather than a crash.
            if (selectedOffer.value == null) throw IllegalStateException("No offer selected")

            // A null or non-positive price is rejected: an offer amount of 0 makes takeIf return
            // null and throws, while 1500 becomes the string "1500" sent to the server.
            val amount = (selectedOffer.value?.amount?.takeIf { it > 0 } ?: throw IllegalStateException("Invalid offer amount")).toString()

            val request = ProcessSabbaqliRequest(
                phoneNumber = phoneNumber.value,
                operatorType = operator.value ?: "",
                amount = amount,
                sebbaqli = true,
                choice = choice,
                offerId = selectedOffer.value?.id,
                offerName = selectedOffer.value?.name,
                isInternetOffer = selectedOffer.value?.isInternetOffer ?: false,
                sebbaqliAmount = sebbaqliAmount,
                serverId = serverId.value,
                method = "app"
            )

            val response = topUpService.processSabbaqliOffer(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Log.d("TopUpScreen", "Offer with SABBAQLI process response: $body")
                    if (body.success) {
                        // The partial message built from the requested amount wins; if it is null,
                        // the server message is used, then a fixed text.
                        val finalMessage = createPartialTopUpMessage(amount, body.voucherDetails)
                            ?: (body.message ?: "Offer with SABBAQLI handling was successful")
                        // A missing server amount falls back to the requested one.
                        operationResult.value = OperationResult(
                            success = true,
                            message = finalMessage,
                            amount = body.amount ?: amount,
                            userGain = body.gains?.userGain,
                            newBalance = body.gains?.newBalance,
                            voucherDetails = body.voucherDetails,
                            requestedAmount = amount
                        )
                    } else {
                        operationResult.value = OperationResult(success = false, message = body.error ?: "Failed to process offer with SABBAQLI handling")
                    }
                } else operationResult.value = OperationResult(success = false, message = "Empty response from server")
            } else {
                val errorBody = response.errorBody()?.string()
                operationResult.value = OperationResult(success = false, message = parseErrorResponse(errorBody, response.code()))
            }
        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error processing offer with SABBAQLI", e)
            operationResult.value = OperationResult(success = false, message = "Error: ${e.message}")
        } finally {
            operationSubmitInProgress.value = false
            confirmationLoading.value = false
            showResultDialog.value = true
            showSabbaqliDialog.value = false
        }
    }
}
