/*
 * Opens the edit dialog for one client. It stores the client as the one being edited and preloads
 * the name and number fields with its values. It then clears any earlier error and finally shows
 * the dialog.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.Client

internal class TopUpEditClientClick(
    private val client: Client,
    private val editingClientState: MutableState<Client?>,
    private val editClientNameState: MutableState<String>,
    private val editClientNumberState: MutableState<String>,
    private val editClientErrorState: MutableState<String?>,
    private val showEditClientDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        writeEditingClient(editingClientState, client)
        writeEditClientName(editClientNameState, client.name)
        writeEditClientNumber(editClientNumberState, client.number)
        // Cleared so that an error from an earlier edit does not appear on the newly opened form.
        writeEditClientError(editClientErrorState, null)
        writeShowEditClientDialog(showEditClientDialogState, true)
    }
}
