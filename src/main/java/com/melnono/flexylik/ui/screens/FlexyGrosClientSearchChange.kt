/*
 * Search-field change handler for the client picker; each new text is passed to
 * refreshClientFilter together with the full client list and the filtered list state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.FlexyGrosClient

internal class FlexyGrosClientSearchChange(
    private val clientSearch: MutableState<String>,
    private val clients: MutableState<List<FlexyGrosClient>>,
    private val filteredClients: MutableState<List<FlexyGrosClient>>
) : (String) -> Unit {

    override fun invoke(value: String) {
        refreshClientFilter(clientSearch, clients, filteredClients, value)
    }
}
