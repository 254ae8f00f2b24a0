/*
 * Click handler for a client in the list: it copies the client's number into the phone state, then
 * closes the client list dialog.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.network.Client

internal class TopUpPickClientClick(
    private val client: Client,
    private val phoneNumberState: MutableState<String>,
    private val showClientListDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        writePhoneNumber(phoneNumberState, client.number)
        writeShowClientListDialog(showClientListDialogState, false)
    }
}
