/*
 * Tap handler for a client card in the client picker: it records the client as selected, fills the
 * phone field from that client's numbers and closes the dialog.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.FlexyGrosClient

internal class FlexyGrosClientCardClick(
    private val client: FlexyGrosClient,
    private val selectedClient: MutableState<FlexyGrosClient?>,
    private val operator: MutableState<String?>,
    private val phoneNumber: MutableState<String>,
    private val showClientDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        selectedClient.value = client
        // Prefer the client's number for the chosen operator, else the first one
        val targetNumber = clientNumberForOperator(client, operator.value)
            ?: numbersForClient(client).firstOrNull()
        // A null or blank number leaves the current phone text as it is; a client with no numbers
        // is still selected.
        if (!targetNumber.isNullOrBlank()) {
            phoneNumber.value = targetNumber
        }
        showClientDialog.value = false
    }
}
