/*
 * Suspend action that pays a client's outstanding bills. It parses the bills amount from the
 * loaded client info, sends a debt-service request for the current phone number and stores the
 * outcome in factureResult. Every path, whether success, HTTP failure or exception, ends with the
 * processing flag cleared and the confirmation dialog closed.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.R
import com.melnono.flexylik.model.IdoomClientInfo
import com.melnono.flexylik.model.IdoomDebtServiceRequest
import com.melnono.flexylik.model.IdoomDebtServiceResponse
import com.melnono.flexylik.network.IdoomService

import kotlinx.coroutines.CoroutineScope

internal class IdoomBillPayment(private val idoomService: IdoomService, private val context: Context, private val clientInfo: MutableState<IdoomClientInfo?>, private val phoneNumber: MutableState<String>, private val factureResult: MutableState<IdoomDebtServiceResponse?>, private val factureProcessing: MutableState<Boolean>, private val showFactureConfirmDialog: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // clientInfo must already be loaded; if it is null, the !! throws
            // NullPointerException, which the catch below turns into a failed result.
            val amount = parseMoneyToDouble(clientInfo.value!!.billsAmount)
            val response = idoomService.createDebtServiceRequest(IdoomDebtServiceRequest(phoneNumber.value, amount, "app"))
            val body = response.body()
            // A non-2xx response or a missing body becomes a failed result. It keeps the server's
            // error text when a body exists and otherwise uses the generic localized string.
            factureResult.value = if (!response.isSuccessful || body == null) {
                IdoomDebtServiceResponse(
                    success = false,
                    error = body?.error ?: context.getString(R.string.idoom_facture_generic_error)
                )
            } else {
                body
            }
        } catch (e: Exception) {
            Log.e("IdoomScreen", "Error creating facture service request", e)
            // Shows the exception's message when there is one, else the generic localized error.
            factureResult.value = IdoomDebtServiceResponse(
                success = false,
                error = e.message ?: context.getString(R.string.idoom_facture_generic_error)
            )
        } finally {
            // Runs in finally, so the spinner stops and the dialog closes even after an exception.
            factureProcessing.value = false
            showFactureConfirmDialog.value = false
        }
    }
}
