/*
 * Opens the client dialog at once and marks it loading, then fetches the wholesale clients in the
 * given scope. On success the list is stored and the current search text is reapplied so the
 * filtered list matches the query already typed; on failure a message goes to formError. The
 * loading flag is cleared in every outcome, and each click fetches again.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.R
import com.melnono.flexylik.network.FlexyGrosClient
import com.melnono.flexylik.network.TopUpService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Client-picker button: opens the client dialog and reloads the wholesale clients into it. */
internal class FlexyGrosClientPickerClick(
    private val showClientDialog: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isLoadingClients: MutableState<Boolean>,
    private val topUpService: TopUpService,
    private val context: Context,
    private val clients: MutableState<List<FlexyGrosClient>>,
    private val clientSearch: MutableState<String>,
    private val filteredClients: MutableState<List<FlexyGrosClient>>,
    private val formError: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        showClientDialog.value = true
        // Both flags are set before the launch, so the dialog shows its loading state right away.
        isLoadingClients.value = true
        scope.launch {
            try {
                val response = topUpService.getFlexyGrosClients()
                // A 2xx reply with a null body falls to the error branch.
                if (response.isSuccessful && response.body() != null) {
                    clients.value = response.body()!!
                    refreshClientFilter(clientSearch, clients, filteredClients, clientSearch.value)
                } else {
                    formError.value = parseErrorBody(context, response.errorBody()?.string(), response.code()).message
                }
            } catch (e: Exception) {
                Log.e("FlexyGrosScreen", "Failed to load Flexy Gros clients", e)
                // An exception without a message falls back to the localized load-failed string.
                formError.value = e.message ?: context.getString(R.string.flexy_gros_clients_load_failed)
            } finally {
                // Runs after success, error and exception alike, so the dialog never stays stuck
                // loading.
                isLoadingClients.value = false
            }
        }
    }
}
