/*
 * Picks the icon buttons at the end of the phone field from the current phone text and the
 * looked-up client name. Each button gets a small click object that holds the shared states it
 * changes. The search click also receives the coroutine scope and the service so it can load
 * clients.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.network.Client
import com.melnono.flexylik.network.TopUpService
import kotlinx.coroutines.CoroutineScope

/** Action buttons next to the phone number: save contact, search client and clear. */
internal class TopUpPhoneTrailingIcons(
    private val newContactNameState: MutableState<String>,
    private val contactSaveResultState: MutableState<String?>,
    private val showAddContactDialogState: MutableState<Boolean>,
    private val phoneNumberState: MutableState<String>,
    private val clientNameState: MutableState<String?>,
    private val showClientListDialogState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isLoadingClientsState: MutableState<Boolean>,
    private val topUpService: TopUpService,
    private val clientsState: MutableState<List<Client>>,
    private val filteredClientsState: MutableState<List<Client>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The End arrangement packs the buttons against the trailing edge, whichever of them are
        // shown.
        Row(
            modifier = Modifier.padding(start = 0.dp, end = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            // The phone text is read once for the length checks; the clear-button check below
            // reads the state again.
            val phone = phoneNumberState.value
            // By length: an empty field shows only search, 5 characters show search and clear, 9
            // or 11 show only clear, and 10 with an unknown name shows add and clear.
            if (phone.length >= 8) {
                // Complete number (exactly 10 digits) whose name is missing or starts with "Unknown"
                // Unknown number - show "+" button
                if (phone.length == 10) {
                    val clientName = clientNameState.value

                    // A null name and any name starting with "Unknown" both count as unknown. The
                    // prefix check is case-sensitive.
                    if (clientName == null || clientName.startsWith("Unknown")) {
                        // The click object is remembered against its three states, so
                        // recomposition reuses it until one of those state objects is replaced.
                        IconButton(
                        onClick = remember(newContactNameState, contactSaveResultState, showAddContactDialogState) {
                            TopUpAddContactClick(newContactNameState, contactSaveResultState, showAddContactDialogState)
                        }, modifier = Modifier.size(28.dp)) { Icon(Icons.Filled.Add, "Сохранить", Modifier.size(18.dp)) }
                    }
                }
            } else {
                // Fewer than 8 digits typed - show search button
                IconButton(onClick = TopUpSearchClientsClick(
                    showClientListDialogState, scope, isLoadingClientsState,
                    topUpService, clientsState, filteredClientsState
                ), modifier = Modifier.size(28.dp)) { Icon(Icons.Filled.Search, "Искать клиента", Modifier.size(18.dp)) }
            }

            // Clear button, only if there's text
            if (phoneNumberState.value.length > 0) IconButton(onClick = remember(phoneNumberState) { TopUpClearPhoneClick(phoneNumberState) }, modifier = Modifier.size(28.dp)) { Icon(Icons.Filled.Clear, "Очистить", Modifier.size(18.dp)) }
        }
    }
}
