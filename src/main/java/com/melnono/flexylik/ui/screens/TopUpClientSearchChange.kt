/*
 * Client search field handler. It passes each new text, together with the query, client and
 * filtered-client states, to filterClients and holds no logic of its own.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.Client

internal class TopUpClientSearchChange(
    private val searchQueryState: MutableState<String>,
    private val clientsState: MutableState<List<Client>>,
    private val filteredClientsState: MutableState<List<Client>>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        filterClients(searchQueryState, clientsState, filteredClientsState, value)
    }
}
