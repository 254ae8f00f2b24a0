/*
 * Sends a sebbaqli debt request built from the current phone, operator, offer and debt states, and
 * records the outcome as an OperationResult. Unlike the offer variant, it needs no selected offer:
 * offer fields are sent as null or false when none is chosen, and the price falls back to the
 * typed amount. A success body, a failure body, an empty body, an HTTP error and a thrown
 * exception each produce one result. The finally block always clears the loading flags and opens
 * the result dialog, and the sebbaqli dialog state is not touched here.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessSabbaqliRequest
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails
import kotlinx.coroutines.CoroutineScope

internal class TopUpProcessSabbaqliOperation(
    private val choice: String,
    private val topUpService: TopUpService,
    private val createPartialTopUpMessage: (String, VoucherDetails?) -> String?,
    private val getErrorMessage: (String?) -> String,
    private val parseErrorResponse: (String?, Int) -> String,
    private val operationSubmitInProgress: MutableState<Boolean>,
    private val confirmationLoading: MutableState<Boolean>,
    private val phoneNumber: MutableState<String>,
    private val operator: MutableState<String?>,
    private val selectedOffer: MutableState<Offer?>,
    private val amount: MutableState<String>,
    private val sabbaqliDebtAmount: MutableState<String>,
    private val serverId: MutableState<String?>,
    private val operationResult: MutableState<OperationResult?>,
    private val showResultDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Guards against a second submission while the flag from an earlier call is still set; the
        // flag is only cleared in the finally block below.
        if (operationSubmitInProgress.value) {
            return
        }

        operationSubmitInProgress.value = true
        confirmationLoading.value = true

        try {
            val offer = selectedOffer.value

            // Use the selected offer's price when it is positive, otherwise the entered amount
            val offerPrice = offer?.amount?.takeIf { it > 0 }?.toString() ?: amount.value

            // sebbaqli is always true and method is always "app" for this request; choice is
            // passed through unchanged.
            val request = ProcessSabbaqliRequest(
                phoneNumber = phoneNumber.value,
                operatorType = operator.value ?: "",
                amount = offerPrice,
                sebbaqli = true,
                choice = choice,
                offerId = offer?.id,
                offerName = offer?.name,
                isInternetOffer = offer?.isInternetOffer ?: false,
                sebbaqliAmount = sabbaqliDebtAmount.value,
                serverId = serverId.value,
                method = "app"
            )

            val response = topUpService.processSabbaqliOffer(request)

            if (response.isSuccessful) {
                val result = response.body()

                if (result != null) {
                    Log.d("TopUpScreen", "SABBAQLI process response: $result")

                    operationResult.value = if (result.success) {
                        // Build a message from the entered amount and the voucher details
                        val baseMessage = createPartialTopUpMessage(amount.value, result.voucherDetails)
                            ?: result.message ?: "SABBAQLI operation was successful"

                        // The request sends offerPrice while the message and requestedAmount use
                        // the entered amount. With an offer priced 500 and a typed 200, the server
                        // gets "500" and the result records "200"; result.amount is stored with no
                        // fallback.
                        OperationResult(
                            success = true,
                            message = baseMessage,
                            amount = result.amount,
                            userGain = result.gains?.userGain,
                            newBalance = result.gains?.newBalance,
                            voucherDetails = result.voucherDetails, // Store voucher details separately
                            requestedAmount = amount.value // Store the actual entered amount
                        )
                    } else {
                        OperationResult(
                            success = false,
                            message = getErrorMessage(result.error)
                        )
                    }
                } else {
                    operationResult.value = OperationResult(
                        success = false,
                        message = "Empty response from server"
                    )
                }
            } else {
                // On a non-2xx status, the raw error body and status code go to
                // parseErrorResponse, which produces the message.
                val errorBody = response.errorBody()?.string()
                operationResult.value = OperationResult(
                    success = false,
                    message = parseErrorResponse(errorBody, response.code())
                )
            }

        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error processing SABBAQLI operation", e)
            // Exceptions from building the request, the call or the body end as a failed result
            // carrying the exception message.
            operationResult.value = OperationResult(
                success = false,
                message = "Error: ${e.message}"
            )
        } finally {
            // Runs on every path, including an exception, so the screen never stays in the loading
            // state.
            operationSubmitInProgress.value = false
            confirmationLoading.value = false
            showResultDialog.value = true
        }
    }
}
