package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.ProcessSabbaqliRequest
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda taking a CoroutineScope that submits one partial top-up request and reports the
 * outcome through the captured Compose states; the scope argument is never used.
 */
internal class TopUpScreenTopUpScreenProcessSabbaqliOperationClosure1x1(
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
    private val serverId: MutableState<String>,
    private val operationResult: MutableState<OperationResult?>,
    private val showResultDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Guard against a second submission while one is running; a repeated call returns without
        // touching any state or showing the dialog.
        if (operationSubmitInProgress.value) {
            return
        }

        operationSubmitInProgress.value = true
        confirmationLoading.value = true

        try {
            val nationalNumber = phoneNumber.value
            // A missing operator is sent as an empty string rather than null.
            val selectedOperator = operator.value ?: ""
            val offer = selectedOffer.value

            // Use the selected offer's price when it is positive, otherwise the entered amount
            val offerPrice = offer?.amount?.takeIf { it > 0 }?.toString() ?: amount.value

            // is_partial_topup is always true and source is always "app" for this request; choice
            // is passed through unchanged as action_choice.
            val request = ProcessSabbaqliRequest(
                phone_number = nationalNumber,
                operator = selectedOperator,
                amount = offerPrice,
                is_partial_topup = true,
                action_choice = choice,
                real_offer_id = offer?.id,
                real_offer_name = offer?.name,
                is_internet_offer = offer?.isInternetOffer ?: false,
                sabbaqli_debt_amount = sabbaqliDebtAmount.value,
                server_id = serverId.value,
                source = "app"
            )

            val response = topUpService.processSabbaqliOffer(request)

            if (response.isSuccessful) {
                val result = response.body()

                if (result != null) {
                    Log.d("TopUpScreen", "SABBAQLI process response: $result")

                    // A 2xx reply can still report failure through result.success, so both
                    // outcomes are mapped here.
                    operationResult.value = if (result.success) {
                        // Build a message from the entered amount and the voucher details
                        val baseMessage = createPartialTopUpMessage(amount.value, result.voucherDetails)
                            ?: result.message ?: "SABBAQLI operation was successful"

                        OperationResult(
                            success = true,
                            message = baseMessage,
                            recharge_amount = result.amount,
                            user_gain = result.gains?.userGain,
                            new_user_wallet_balance = result.gains?.newBalance,
                            voucher_details = result.voucherDetails, // Store voucher details separately
                            amount = amount.value // Store the actual entered amount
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
                // The error body is read as text and handed with the HTTP status code to the
                // parser that builds the shown message.
                val errorBody = response.errorBody()?.string()
                val errorMessage = parseErrorResponse(errorBody, response.code())
                operationResult.value = OperationResult(
                    success = false,
                    message = errorMessage
                )
            }

        } catch (e: Exception) {
            // Any exception, including network failures, becomes a failed result instead of
            // escaping the coroutine.
            Log.e("TopUpScreen", "Error processing SABBAQLI operation", e)
            operationResult.value = OperationResult(
                success = false,
                message = "Error: ${e.message}"
            )
        } finally {
            // Runs on every path so the in-progress flag is always cleared and the result dialog
            // always opens, even after an exception.
            operationSubmitInProgress.value = false
            confirmationLoading.value = false
            showResultDialog.value = true
        }
    }
}
