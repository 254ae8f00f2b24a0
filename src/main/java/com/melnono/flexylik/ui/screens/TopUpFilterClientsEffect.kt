/*
 * Recomputes the filtered client list from the full list, the active operator filter and the
 * search query, then writes it back. Filtering runs in two stages. First it filters by number
 * prefix for the chosen operator, then by a case-insensitive substring match on name or number.
 * The scope argument is unused.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.Client
import kotlinx.coroutines.CoroutineScope

internal class TopUpFilterClientsEffect(
    private val activeFilterState: MutableState<OperatorFilterType>,
    private val clientsState: MutableState<List<Client>>,
    private val searchQueryState: MutableState<String>,
    private val filteredClientsState: MutableState<List<Client>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The operator is inferred from the number prefix.
        val clients =
            when (readActiveFilter(activeFilterState)) {
                OperatorFilterType.ALL -> {
                    readClients(clientsState)
                }

                OperatorFilterType.MOBILIS -> {
                    readClients(clientsState).filter { client ->
                        client.number.startsWith("06")
                    }
                }

                OperatorFilterType.DJEZZY -> {
                    readClients(clientsState).filter { client ->
                        client.number.startsWith("07")
                    }
                }

                OperatorFilterType.OOREDOO -> {
                    // Two prefixes map to OOREDOO, so both "0551234567" and "0123456789" pass.
                    readClients(clientsState).filter { client ->
                        client.number.startsWith("05") || client.number.startsWith("01")
                    }
                }
            }
        val filteredClients =
            if (readSearchQuery(searchQueryState).isNotEmpty()) {
                clients.filter { client ->
                    client.name.contains(readSearchQuery(searchQueryState), ignoreCase = true) ||
                        client.number.contains(readSearchQuery(searchQueryState), ignoreCase = true)
                }
            } else {
                clients
            }
        writeFilteredClients(filteredClientsState, filteredClients)
    }
}
