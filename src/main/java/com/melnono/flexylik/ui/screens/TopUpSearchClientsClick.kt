/*
 * Opens the client list dialog and starts loading clients through fetchClients, passing along the
 * loading flag and both client lists it holds.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.Client
import com.melnono.flexylik.network.TopUpService
import kotlinx.coroutines.CoroutineScope

/** Search button beside a short number: opens the client list and loads the clients into it. */
internal class TopUpSearchClientsClick(
    private val showClientListDialogState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isLoadingClientsState: MutableState<Boolean>,
    private val topUpService: TopUpService,
    private val clientsState: MutableState<List<Client>>,
    private val filteredClientsState: MutableState<List<Client>>,
) : () -> Unit {
    override fun invoke() {
        // The flag is set before the fetch starts, so the dialog is already open while the clients
        // load.
        showClientListDialogState.value = true
        fetchClients(scope, isLoadingClientsState, topUpService, clientsState, filteredClientsState)
    }
}
