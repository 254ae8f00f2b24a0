/*
 * Suspend routine that fills clientName and lastOperation for the current phone number. It makes
 * two service calls in sequence: getClients, then getLastOperation. A failed or empty client list,
 * or a list with no match, sets the name to an "Unknown (number)" label. The second call has its
 * own try, so a failing last-operation request leaves the name in place. The finally clears
 * isLoadingClientInfo on every path, and the scope argument is not used.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.TopUpService
import kotlinx.coroutines.CoroutineScope

// Looks up the client's name and last operation for the entered phone number.
internal class TopUpFetchClientInfo(
    private val topUpService: TopUpService,
    private val phoneNumber: MutableState<String>,
    private val clientName: MutableState<String?>,
    private val lastOperation: MutableState<LastOperation?>,
    private val isLoadingClientInfo: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val clientsResponse = topUpService.getClients()
            if (clientsResponse.isSuccessful && clientsResponse.body() != null) {
                val clients = clientsResponse.body()!!
                // Matches either the number as entered or with its first digit replaced by "0".
                val client = clients.find {
                    // Example: entered "5551234" also matches a stored "0551234". An empty number
                    // makes substring(1) throw, which the outer catch turns into the Unknown
                    // label.
                    it.number == phoneNumber.value || it.number == "0" + phoneNumber.value.substring(1)
                }

                if (client != null) {
                    clientName.value = client.name
                } else {
                    clientName.value = "Unknown (${phoneNumber.value})"
                }
            } else {
                clientName.value = "Unknown (${phoneNumber.value})"
            }

            try {
                val lastOperationResponse = topUpService.getLastOperation(phoneNumber.value)
                // A non-successful response or an empty body leaves lastOperation as it was. The
                // cases below clear it instead.
                if (lastOperationResponse.isSuccessful && lastOperationResponse.body() != null) {
                    val response = lastOperationResponse.body()!!
                    if (response.success && response.operation != null) {
                        // Missing fields get defaults: type "Unknown", amount 0.0 and an empty
                        // date.
                        lastOperation.value =
                            LastOperation(
                                type = response.operation.type ?: "Unknown",
                                amount = response.operation.amount ?: 0.0,
                                date = response.operation.date ?: ""
                            )
                    } else {
                        lastOperation.value = null
                    }
                }
            } catch (e: Exception) {
                Log.e("TopUpScreen", "Error fetching last operation", e)
                lastOperation.value = null
            }
        } catch (e: Exception) {
            // Reached when getClients or the matching step throws. The last-operation request is
            // then skipped.
            Log.e("TopUpScreen", "Error fetching client info", e)
            clientName.value = "Unknown (${phoneNumber.value})"
            lastOperation.value = null
        } finally {
            isLoadingClientInfo.value = false
        }
    }
}
