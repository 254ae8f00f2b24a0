/*
 * Save handler for the add-client dialog. It trims the name and strips the number down to digits,
 * then runs the checks in order. The first failure is reported as a localized message in
 * clientSaveResult, and the handler stops there. Only a name and number that pass every check
 * reach saveClient, along with the saving, list and dialog states it updates.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.R
import com.melnono.flexylik.model.IdoomClient
import com.melnono.flexylik.network.IdoomService
import com.melnono.flexylik.network.TopUpService

import kotlinx.coroutines.CoroutineScope

internal class IdoomAddClientSaveAction(private val context: Context, private val newClientName: MutableState<String>, private val newClientNumber: MutableState<String>, private val clientSaveResult: MutableState<String?>, private val scope: CoroutineScope, private val isSavingClient: MutableState<Boolean>, private val topUpService: TopUpService, private val idoomService: IdoomService, private val clientsLoading: MutableState<Boolean>, private val clients: MutableState<List<IdoomClient>>, private val showAddClientDialog: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        val name = newClientName.value.trim()
        // Keep only the digits of the entered number
        val number = Regex("[^0-9]").replace(newClientNumber.value, "")
        // The name is checked first, so a form with both fields empty reports only the missing
        // name.
        if (name.isEmpty()) {
            clientSaveResult.value = context.getString(R.string.topup_name_required)
            return
        }
        // Catches input with no digits at all before the format check; for example "abc" strips to
        // "" and ends here.
        if (number.isEmpty()) {
            clientSaveResult.value = context.getString(R.string.topup_invalid_number_format)
            return
        }
        if (!validateIdoomNumberFormat(number)) {
            clientSaveResult.value = context.getString(R.string.topup_invalid_number_format)
            return
        }
        // Passes the cleaned values rather than the raw field text, so " Ali " with "0123-456"
        // arrives as "Ali" and "0123456".
        saveClient(scope, isSavingClient, clientSaveResult, topUpService, idoomService, context, clientsLoading, clients, showAddClientDialog, newClientName, newClientNumber, name, number)
    }
}
