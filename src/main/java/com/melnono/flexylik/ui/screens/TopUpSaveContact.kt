/*
 * Saves a contact through the add-client endpoint and reports the outcome in contactSaveResult:
 * null while saving, "success" on success, or an error message. After a successful save it sets
 * clientName and calls fetchClients with the captured scope and the client-list states.
 * isSavingContact is cleared in the finally block on every path.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.Client
import com.melnono.flexylik.network.TopUpService
import kotlinx.coroutines.CoroutineScope

internal class TopUpSaveContact(
    private val topUpService: TopUpService,
    private val name: String,
    private val number: String,
    private val parseErrorResponse: (String?, Int) -> String,
    private val isSavingContact: MutableState<Boolean>,
    private val contactSaveResult: MutableState<String?>,
    private val clientName: MutableState<String?>,
    private val scope: CoroutineScope,
    private val isLoadingClients: MutableState<Boolean>,
    private val clients: MutableState<List<Client>>,
    private val filteredClients: MutableState<List<Client>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        isSavingContact.value = true
        // Clearing the previous outcome first means a stale "success" or error is not shown during
        // the new save.
        contactSaveResult.value = null
        try {
            val response = topUpService.addClient(mapOf("name" to name, "number" to number))
            if (response.isSuccessful) {
                contactSaveResult.value = "success"
                clientName.value = name
                // Refresh clients list
                fetchClients(scope, isLoadingClients, topUpService, clients, filteredClients)
            } else {
                // Non-2xx responses are turned into a message from the error body and status code.
                contactSaveResult.value = parseErrorResponse(response.errorBody()?.string(), response.code())
            }
        } catch (e: Exception) {
            Log.e("TopUpScreen", "Error saving contact", e)
            contactSaveResult.value = "Error: ${e.message}"
        } finally {
            isSavingContact.value = false
        }
    }
}
