/*
 * Builds the Idoom top-up screen and the suspend helpers behind it. IdoomScreen keeps all of its
 * UI state in remembered MutableStates and hands them to small callback classes and helper
 * functions, which write their results back; each dialog at the bottom opens when its flag is set
 * or its result state becomes non-null. The main path runs from lookUp to loadIdoomData (line
 * search, then the card list), then a card pick in the grid or a typed voucher leads to the
 * confirm dialog, processIdoomTopUp and OperationResultDialog, whose dismissal reruns the lookup.
 * Bill payment and the client list follow the same pattern, with client saves going through
 * submitClient and a reload by fetchClients.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.IdoomCard
import com.melnono.flexylik.model.IdoomClient
import com.melnono.flexylik.model.IdoomClientInfo
import com.melnono.flexylik.model.IdoomDebtServiceResponse
import com.melnono.flexylik.model.IdoomLastOperation
import com.melnono.flexylik.model.OperationResult
import com.melnono.flexylik.model.ProcessTopupRequest
import com.melnono.flexylik.model.ProcessTopupResponse
import com.melnono.flexylik.network.ApiService
import com.melnono.flexylik.network.IdoomService
import com.melnono.flexylik.network.TopUpService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.Response
import java.util.Locale

/**
 * Idoom (ADSL and 4G): look up a line, buy a card from the grid or top up with a typed voucher,
 * pay the line's bill, and keep the seller's Idoom clients.
 */
@Composable
fun IdoomScreen() {
    val context = LocalContext.current
    // The three services are remembered, so each is fetched from AppContainer once while the
    // screen stays in composition.
    val idoomService = remember { AppContainer.provideIdoomService(context) }
    val topUpService = remember { AppContainer.provideTopUpService(context) }
    val apiService = remember { AppContainer.getApiService(context) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The messages are resolved through the Context once per context, so plain callbacks such as
    // lookUp, which cannot call stringResource, can still read them.
    val rememberedStrings = remember(context) {
        mutableStateOf(
            IdoomStrings(
                invalidPhoneMessage = context.getString(R.string.idoom_invalid_phone_number),
                enterVoucherMessage = context.getString(R.string.idoom_enter_voucher),
                clearDesc = context.getString(R.string.idoom_clear)
            )
        )
    }
    // Holds digits only, at most 12, because the phone field filters every edit before storing it.
    val phoneNumber = remember { mutableStateOf("") }
    val clientInfo = remember { mutableStateOf<IdoomClientInfo?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val cards = remember { mutableStateOf<List<IdoomCard>>(emptyList()) }
    val showCards = remember { mutableStateOf(false) }
    val cardsLoading = remember { mutableStateOf(false) }
    // Product type sent with each card load: "idoom" asks for all cards, "ADSL" and "4G" narrow
    // the list; the filter chips below write the same three values.
    val cardFilter = remember { mutableStateOf("idoom") }
    val selectedCard = remember { mutableStateOf<IdoomCard?>(null) }
    // Shared with the card grid, which receives it alongside the selected card.
    val cardReservationInProgress = remember { mutableStateOf(false) }
    val isManualInput = remember { mutableStateOf(false) }
    // Filled only in manual mode; switching manual input on clears it, and a successful top-up
    // clears it as well.
    val voucherNumber = remember { mutableStateOf("") }
    val confirmationDetails = remember { mutableStateOf(ConfirmationDetails("", "")) }
    val isConfirmationVisible = remember { mutableStateOf(false) }
    val confirmationLoading = remember { mutableStateOf(false) }
    // Set by the confirm button before the top-up coroutine starts and cleared in that coroutine's
    // finally block, so a second tap while it is set launches nothing.
    val idoomSubmitInProgress = remember { mutableStateOf(false) }
    // A non-null value opens OperationResultDialog; dismissing it sets the value back to null.
    val operationResult = remember { mutableStateOf<OperationResult?>(null) }
    val isClientListVisible = remember { mutableStateOf(false) }
    val clientsLoading = remember { mutableStateOf(false) }
    val clients = remember { mutableStateOf<List<IdoomClient>>(emptyList()) }
    val showAddClientDialog = remember { mutableStateOf(false) }
    val showEditClientDialog = remember { mutableStateOf(false) }
    // Set from the tapped client when the edit dialog opens and passed to updateClient at save
    // time.
    val editingClientId = remember { mutableStateOf("") }
    // The name and number fields are shared by the add and edit dialogs; opening edit copies the
    // client into them, and a successful save or a dismiss clears them.
    val newClientName = remember { mutableStateOf("") }
    val newClientNumber = remember { mutableStateOf("") }
    // Holds the validation or server message shown under the client form; null hides it.
    val clientSaveResult = remember { mutableStateOf<String?>(null) }
    val isSavingClient = remember { mutableStateOf(false) }
    val showFactureConfirmDialog = remember { mutableStateOf(false) }
    val factureProcessing = remember { mutableStateOf(false) }
    // A non-null bill-payment response opens the bill result dialog.
    val factureResult = remember { mutableStateOf<IdoomDebtServiceResponse?>(null) }

    // Looks up the line (client, offer, bills, last operation) and loads the cards of the filter.
    val lookUp: () -> Unit = {
        if (phoneNumber.value.length != 9 && phoneNumber.value.length != 12) {
            // Only the length is checked here, which counts digits because the field keeps digits
            // alone: 9 or 12 pass, so "021345678" and "213412345678" are looked up and 10 digits
            // show the message.
            error.value = rememberedStrings.value.invalidPhoneMessage
        } else {
            // Clears an earlier error before the new lookup starts; loadIdoomData reports fresh
            // failures through IdoomLookUpError.
            error.value = null
            // lookUp returns at once; each call launches its own coroutine that drives the loading
            // flag, client info, cards and error through the four callback objects.
            scope.launch {
                loadIdoomData(
                    phoneNumber.value, cardFilter.value, idoomService,
                    IdoomLookUpLoadingChange(cardsLoading),
                    IdoomLookUpClientInfo(clientInfo),
                    IdoomLookUpCards(cards, showCards),
                    IdoomLookUpError(error)
                )
            }
        }
    }

    // Two fixed columns hold the card tiles; the form above them takes one item spanning the full
    // line width.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // maxLineSpan makes this item span both columns, so the form is not squeezed into a single
        // cell.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each edit keeps digits only and cuts to 12, so pasting "0213 4123 4567 89"
                    // stores "021341234567".
                    OutlinedTextField(
                        value = phoneNumber.value,
                        onValueChange = { phoneNumber.value = it.filter(Char::isDigit).take(12) },
                        label = { Text(stringResource(R.string.idoom_phone_number)) },
                        placeholder = { Text(stringResource(R.string.idoom_phone_hint)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        modifier = Modifier.weight(1f)
                    )
                    // The search row object is built on every recomposition and invoked at once
                    // with (); it is handed the same states, so anything it writes shows up in
                    // this screen.
                    IdoomScreenSearchRow(phoneNumber, clientInfo, error, showCards, selectedCard, idoomService, scope, isClientListVisible, clientsLoading, clients, rememberedStrings)()
                }
                // Disabled while cards are loading, so this button cannot start a second lookup
                // over a running one.
                Button(onClick = lookUp, enabled = !cardsLoading.value, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.idoom_check_number))
                }
                // The bar follows cardsLoading, which loadIdoomData sets true at the start and
                // false in its finally block.
                if (cardsLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // The card appears only after a successful line search and is handed the flag that
                // opens the bill-payment dialog.
                clientInfo.value?.let { ClientInfoCard(it, IdoomScreenShowConfirmAction(showFactureConfirmDialog)) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.idoom_manual_input), modifier = Modifier.weight(1f))
                    // Toggling clears the state of the other mode: turning manual on empties the
                    // voucher, turning it off drops the selected card.
                    Switch(
                        checked = isManualInput.value,
                        onCheckedChange = IdoomManualInputToggle(isManualInput, selectedCard, voucherNumber)
                    )
                }
                if (isManualInput.value) {
                    // Edits pass through VoucherNumberSanitizer before they reach voucherNumber.
                    OutlinedTextField(
                        value = voucherNumber.value,
                        onValueChange = VoucherNumberSanitizer(voucherNumber),
                        label = { Text(stringResource(R.string.idoom_voucher_number)) },
                        placeholder = { Text(stringResource(R.string.idoom_voucher_hint)) },
                        trailingIcon = { IdoomScreenVoucherClearButton(voucherNumber, rememberedStrings)() },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The confirm action gets the phone, voucher, error and confirmation states,
                    // from which the confirmation dialog below is filled and shown.
                    Button(
                        onClick = IdoomVoucherConfirmAction(rememberedStrings, phoneNumber, error, voucherNumber, confirmationDetails, isConfirmationVisible),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(stringResource(R.string.idoom_process_voucher))
                    }
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The first value of each pair is the product type sent to the server; a
                        // tap reruns the lookup only when cards or client info are already on
                        // screen, so before the first lookup it only stores the filter.
                        listOf("idoom" to R.string.idoom_filter_all, "ADSL" to R.string.idoom_filter_adsl, "4G" to R.string.idoom_filter_4g).forEach { (type, label) ->
                            FilterChip(
                                selected = cardFilter.value == type,
                                onClick = { cardFilter.value = type; if (showCards.value || clientInfo.value != null) lookUp() },
                                label = { Text(stringResource(label)) }
                            )
                        }
                    }
                }
            }
        }
        // Cards are added to the grid only in card mode and after a load marked them visible; an
        // empty card list sets showCards false and leaves the grid out.
        if (!isManualInput.value && showCards.value) {
            // The grid object is invoked with this LazyGridScope as its argument, so its tiles
            // become items of the same two-column grid as the form.
            IdoomCardGrid(
                cards, selectedCard, clientInfo, cardsLoading, cardReservationInProgress, scope, idoomService,
                error, phoneNumber, confirmationDetails, isConfirmationVisible
            )(this)
        }
    }

    // Shown for both confirmation kinds; details.isCardReservation picks which rows are listed.
    if (isConfirmationVisible.value) {
        // Read on each recomposition, so the rows show the current details while the dialog is
        // open.
        val details = confirmationDetails.value
        // Dismissing by tapping outside or pressing back is ignored while the top-up is loading,
        // so the dialog cannot vanish mid-request.
        AlertDialog(
            onDismissRequest = { if (!confirmationLoading.value) isConfirmationVisible.value = false },
            title = { Text(stringResource(R.string.idoom_confirm_transaction)) },
            text = {
                Column {
                    DetailRow(R.string.idoom_phone_number, details.phoneNumber)
                    if (details.isCardReservation) {
                        DetailRow(R.string.idoom_card, "${details.cardName} (${details.cardCategory})")
                        // Each optional row appears only when its value is present in the details.
                        details.cardPrice?.let { DetailRow(R.string.idoom_price, money(it)) }
                        details.gainPercentage?.let { DetailRow(R.string.idoom_gain, "$it%") }
                        details.offerName?.let { DetailRow(R.string.idoom_current_offer, it) }
                        // Expected days are the card price times days per dinar, cut to a whole
                        // number: 1000.0 at 0.5 gives 500 and 12.9 shows as 12; a missing price
                        // counts as 0.
                        details.daysPerDinar?.let { days ->
                            DetailRow(R.string.idoom_expected_days, "${((details.cardPrice ?: 0.0) * days).toInt()} ${stringResource(R.string.idoom_days)}")
                        }
                    } else {
                        // Manual vouchers show only the phone and voucher rows.
                        DetailRow(R.string.idoom_voucher_number, details.voucherNumber)
                    }
                    // The bar follows confirmationLoading, which processIdoomTopUp reports and
                    // IdoomConfirmTopUp clears when it ends.
                    if (confirmationLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                }
            },
            confirmButton = {
                Button(
                    enabled = !confirmationLoading.value,
                    onClick = {
                        if (!idoomSubmitInProgress.value) {
                            // The flag is set before launching, so a second tap before the
                            // coroutine runs finds it set and does nothing.
                            idoomSubmitInProgress.value = true
                            // IdoomConfirmTopUp reads the confirmation details and client name
                            // when it runs, then stores the result and hides this dialog.
                            scope.launch(block = IdoomConfirmTopUp(idoomService, apiService, confirmationDetails, confirmationLoading, operationResult, isConfirmationVisible, voucherNumber, clientInfo, idoomSubmitInProgress))
                        }
                    }
                ) { Text(stringResource(R.string.idoom_confirm)) }
            },
            dismissButton = {
                TextButton(enabled = !confirmationLoading.value, onClick = { isConfirmationVisible.value = false }) {
                    Text(stringResource(R.string.idoom_cancel))
                }
            }
        )
    }

    // Any result, success or failure, opens the result dialog until it is dismissed.
    operationResult.value?.let { result ->
        OperationResultDialog(result) {
            // Clearing the result closes the dialog; the selected card is dropped so the next
            // purchase needs a fresh pick.
            operationResult.value = null
            selectedCard.value = null
            // The stock and the line's last operation have changed.
            if (showCards.value || clientInfo.value != null) lookUp()
        }
    }

    // Opened from the pay-bill button on the client card; it works from the client info and phone
    // number already loaded.
    if (showFactureConfirmDialog.value) {
        val info = clientInfo.value
        // The bill amount is text from the server; "1 500,00 DA" parses to 1500.0, and a missing
        // or unreadable amount counts as 0.0.
        val amount = parseMoneyToDouble(info?.billsAmount)
        // With no client info, or no percent in it, the service percent is 0.0 and the total
        // equals the bill.
        val percent = info?.debtPaymentPercent ?: 0.0
        AlertDialog(
            onDismissRequest = { if (!factureProcessing.value) showFactureConfirmDialog.value = false },
            title = { Text(stringResource(R.string.idoom_facture_confirm_title)) },
            text = {
                Column {
                    DetailRow(R.string.idoom_phone_number, phoneNumber.value)
                    DetailRow(R.string.idoom_facture_amount, money(amount))
                    DetailRow(R.string.idoom_facture_service_percent, "$percent%")
                    // Total adds the service percent to the bill: 1500.0 at 5.0% gives 1500 + 75 =
                    // 1575.0, shown as "1575.00" with the currency symbol.
                    DetailRow(R.string.idoom_facture_total_price, money(amount + amount * percent / 100))
                    // While the payment coroutine runs, both buttons are disabled and outside taps
                    // do not dismiss.
                    if (factureProcessing.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                }
            },
            confirmButton = {
                Button(
                    enabled = !factureProcessing.value,
                    onClick = {
                        factureProcessing.value = true
                        scope.launch(block = IdoomBillPayment(idoomService, context, clientInfo, phoneNumber, factureResult, factureProcessing, showFactureConfirmDialog))
                    }
                ) { Text(stringResource(R.string.idoom_confirm)) }
            },
            dismissButton = {
                TextButton(enabled = !factureProcessing.value, onClick = { showFactureConfirmDialog.value = false }) {
                    Text(stringResource(R.string.idoom_cancel))
                }
            }
        )
    }

    // close clears the result and reruns lookUp so the client card shows the bills after payment;
    // lookUp still checks the number length first.
    factureResult.value?.let { result ->
        val close = { factureResult.value = null; lookUp() }
        AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(if (result.success) R.string.idoom_facture_success_title else R.string.idoom_facture_failed_title)) },
            text = {
                Column {
                    // A successful payment lists whichever of request id, price and new balance
                    // the response holds.
                    if (result.success) {
                        result.requestId?.let { DetailRow(R.string.idoom_facture_request_id, it) }
                        result.price?.let { DetailRow(R.string.idoom_facture_total_price, money(it)) }
                        result.newBalance?.let { DetailRow(R.string.idoom_new_balance, money(it)) }
                    } else {
                        // A failed payment shows the server's error, or the generic message when
                        // it sent none.
                        Text(result.error ?: stringResource(R.string.idoom_facture_generic_error), color = MaterialTheme.colorScheme.error)
                    }
                }
            },
            confirmButton = { TextButton(onClick = close) { Text(stringResource(R.string.idoom_close)) } }
        )
    }

    // The list and loading flag come from the same states fetchClients fills.
    if (isClientListVisible.value) {
        // Picking a client copies its number into the phone field, closes the list and runs
        // lookUp, which checks the number length again. Edit copies the client's id, name and
        // number into the shared form state and clears the last message before opening the edit
        // dialog; the list stays open underneath.
        IdoomClientSelectionDialog(
            clients = clients.value,
            isLoading = clientsLoading.value,
            onDismiss = { isClientListVisible.value = false },
            onClientSelected = { phoneNumber.value = it.number; isClientListVisible.value = false; lookUp() },
            onEditClient = {
                editingClientId.value = it._id
                newClientName.value = it.name
                newClientNumber.value = it.number
                clientSaveResult.value = null
                showEditClientDialog.value = true
            },
            onAddClient = { showAddClientDialog.value = true }
        )
    }

    // The add dialog uses the same shared name, number, message and saving states as the edit
    // dialog.
    if (showAddClientDialog.value) {
        // On save, IdoomAddClientSaveAction receives both services and the client list states; the
        // dismiss action ignores taps while a save is running and otherwise closes the dialog and
        // clears the fields and message.
        ClientFormDialog(
            R.string.topup_add_contact, newClientName, newClientNumber, clientSaveResult, isSavingClient,
            onSave = IdoomAddClientSaveAction(context, newClientName, newClientNumber, clientSaveResult, scope, isSavingClient, topUpService, idoomService, clientsLoading, clients, showAddClientDialog),
            onDismiss = IdoomClientDialogDismissAction(isSavingClient, showAddClientDialog, newClientName, newClientNumber, clientSaveResult)
        )
    }

    // Only one of the add and edit flags is set by the actions in this screen, so the shared
    // fields belong to the dialog that is open.
    if (showEditClientDialog.value) {
        // editingClientId is read at the moment save is tapped, so the update goes to the client
        // that opened this dialog.
        ClientFormDialog(
            R.string.topup_edit_client, newClientName, newClientNumber, clientSaveResult, isSavingClient,
            onSave = { updateClient(scope, isSavingClient, clientSaveResult, idoomService, context, clientsLoading, clients, showEditClientDialog, newClientName, newClientNumber, editingClientId.value) },
            onDismiss = IdoomClientDialogDismissAction(isSavingClient, showEditClientDialog, newClientName, newClientNumber, clientSaveResult)
        )
    }
}

@Composable
private fun DetailRow(label: Int, value: String) {
    // Renders as "label: value" on one line, with the label taken from string resources.
    Text("${stringResource(label)}: $value", modifier = Modifier.padding(vertical = 2.dp))
}

/**
 * Locale.US forces a dot and exactly two decimals whatever the device language, so 1575.0 becomes
 * "1575.00" followed by the currency symbol.
 */
@Composable
private fun money(amount: Double): String =
    "${String.format(Locale.US, "%.2f", amount)} ${stringResource(R.string.currency_symbol)}"

@Composable
private fun ClientInfoCard(info: IdoomClientInfo, onPayBill: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            DetailRow(R.string.idoom_label_client, info.name)
            // The monthly price is appended in brackets only when the offer is known and the price
            // is present.
            info.offerName?.let { offer ->
                DetailRow(R.string.idoom_label_offer, offer + (info.monthlyPrice?.let { " (${money(it)})" } ?: ""))
            }
            // The bill amount is shown as the server sent it; only its absence is replaced by the
            // unknown text.
            DetailRow(R.string.idoom_label_bills, info.billsAmount ?: stringResource(R.string.idoom_unknown))
            // Joins the type, formatted amount and first 10 characters of the date (the date part
            // of an ISO string) with dots, skipping missing parts.
            info.lastOperation?.let { op ->
                DetailRow(R.string.idoom_label_last_operation, listOfNotNull(op.type, op.amount?.let { money(it) }, op.date?.take(10)).joinToString(" · "))
            }
            // The pay button appears only when the server enables debt payment and the parsed bill
            // is above zero, so "0,00 DA" or an unreadable amount hides it.
            if (info.debtPaymentEnabled && parseMoneyToDouble(info.billsAmount) > 0) {
                Button(onClick = onPayBill, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.idoom_pay_facture)) }
            }
        }
    }
}

@Composable
private fun OperationResultDialog(result: OperationResult, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (result.success) R.string.idoom_transaction_success else R.string.idoom_transaction_failed)) },
        text = {
            Column {
                // When manual redemption is required, the provider's message and the manual-redeem
                // instructions replace the plain message.
                if (result.manualRedeemRequired) {
                    IdoomProviderMessageText(result)()
                    IdoomManualRedeemMessageText(result)()
                } else if (result.message.isNotEmpty()) {
                    Text(result.message)
                }
                (result.voucherNumber ?: result.cardNumber)?.let { DetailRow(R.string.idoom_voucher_number, it) }
                // Gain and new balance rows appear only when the server returned them.
                result.userGain?.let { DetailRow(R.string.idoom_gain, money(it)) }
                result.newBalance?.let { DetailRow(R.string.idoom_new_balance, money(it)) }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.idoom_close)) } }
    )
}

@Composable
private fun IdoomClientSelectionDialog(
    clients: List<IdoomClient>,
    isLoading: Boolean,
    onDismiss: () -> Unit,
    onClientSelected: (IdoomClient) -> Unit,
    onEditClient: ((IdoomClient) -> Unit)?,
    onAddClient: () -> Unit
) {
    // The query is remembered inside the dialog, so it starts empty each time the dialog opens.
    val query = remember { mutableStateOf("") }
    // Names match case-insensitively and numbers as plain substrings; an empty query matches every
    // client.
    val shown = clients.filter { it.name.contains(query.value, ignoreCase = true) || it.number.contains(query.value) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.idoom_select_client)) },
        text = {
            Column {
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    placeholder = { Text(stringResource(R.string.idoom_search_hint)) },
                    singleLine = true,
                    trailingIcon = {
                        if (query.value.isNotEmpty()) {
                            IconButton(onClick = { query.value = "" }) {
                                Icon(Icons.Default.Close, contentDescription = stringResource(R.string.idoom_clear_search))
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                )
                // The spinner shows only while loading with no clients yet; a reload over an
                // existing list keeps the list visible.
                when {
                    isLoading && clients.isEmpty() -> CircularProgressIndicator(Modifier.padding(16.dp))
                    // Tells apart having no clients at all from having clients that the query
                    // filters out.
                    shown.isEmpty() -> Text(
                        stringResource(if (clients.isEmpty()) R.string.idoom_no_clients else R.string.idoom_no_matching_clients),
                        modifier = Modifier.padding(16.dp)
                    )
                    else -> LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                        // Rows are keyed by client _id, so ids must be unique among the shown
                        // clients or LazyColumn throws; every row shares the null content type.
                        items(
                            count = shown.size,
                            key = IdoomClientItemKey({ (it as IdoomClient)._id }, shown),
                            contentType = IdoomClientItemContentType(IdoomClientNullContentType, shown)
                        ) { index ->
                            val client = shown[index]
                            // The whole row selects the client, while the edit button in the
                            // trailing slot passes the same client to onEditClient.
                            ListItem(
                                headlineContent = { IdoomClientItemName(client)() },
                                supportingContent = { IdoomClientItemNumber(client)() },
                                leadingContent = { IdoomClientItemIcon(client)() },
                                trailingContent = { IdoomClientItemActions(onEditClient, client)() },
                                modifier = Modifier.clickable { onClientSelected(client) }
                            )
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onAddClient) { Text(stringResource(R.string.topup_add_contact)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.idoom_close)) } }
    )
}

@Composable
private fun ClientFormDialog(
    title: Int,
    name: MutableState<String>,
    number: MutableState<String>,
    saveResult: MutableState<String?>,
    isSaving: MutableState<Boolean>,
    onSave: () -> Unit,
    onDismiss: () -> Unit
) {
    // Dismissal goes through onDismiss, which for both client dialogs is blocked while a save is
    // running.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Name and number edits are stored raw; updateClient trims the name and strips
                // non-digits only when saving.
                OutlinedTextField(
                    value = name.value,
                    onValueChange = IdoomClientNameChange(name),
                    label = { Text(stringResource(R.string.topup_edit_client_name)) },
                    singleLine = true
                )
                OutlinedTextField(
                    value = number.value,
                    onValueChange = IdoomClientNumberChange(number),
                    label = { Text(stringResource(R.string.topup_edit_client_number)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                // The same slot shows validation messages and server or network errors from the
                // save.
                saveResult.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            Button(onClick = onSave, enabled = !isSaving.value) { IdoomClientSaveButtonContent(isSaving)(this) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.idoom_cancel)) } }
    )
}

/**
 * Searches the line, then loads the cards of the given type ("idoom" for all, "ADSL" or "4G").
 * A line the server doesn't know leaves no client info and reports the server's message; the cards
 * are loaded all the same.
 */
internal suspend fun loadIdoomData(
    number: String,
    type: String,
    idoomService: IdoomService,
    onLoading: (Boolean) -> Unit,
    onClientInfo: (IdoomClientInfo?) -> Unit,
    onCards: (List<IdoomCard>) -> Unit,
    onError: (String) -> Unit
) {
    // Reported before any request, and reset in finally whatever happens, so the loading flag
    // cannot stay on.
    onLoading(true)
    try {
        val search = idoomService.searchClient(number)
        val body = search.body()
        val client = body?.client
        // Client info is built only when the HTTP call succeeds, the body says success and a
        // client is present; anything else takes the branch below.
        if (search.isSuccessful && body?.success == true && client != null) {
            // Only the first entry of latestOperation is used as the line's last operation.
            val last = body.latestOperation?.firstOrNull()
            onClientInfo(
                IdoomClientInfo(
                    name = client.name,
                    lastOperation = last?.let { IdoomLastOperation(it.type, it.amount, it.createdAt) },
                    billsAmount = body.bills?.amount,
                    offerName = body.offer?.offer,
                    monthlyPrice = body.offer?.monthlyPrice,
                    daysPerDinar = body.offer?.daysPerDinar,
                    debtPaymentEnabled = body.debtPayment?.enabled ?: false,
                    debtPaymentPercent = body.debtPayment?.percent ?: 0.0
                )
            )
        } else {
            // Null clears any client card left from an earlier lookup. The error prefers the
            // body's message; on an HTTP error the body is null, so errorText reads the error body
            // instead.
            onClientInfo(null)
            onError(body?.message ?: errorText(search))
        }
        // Cards are fetched whether or not the line was found, so an unknown line still lists
        // cards of the chosen type.
        val products = idoomService.getProducts(type)
        // A successful reply with no body gives an empty list, which IdoomLookUpCards turns into a
        // hidden grid.
        if (products.isSuccessful) onCards(products.body().orEmpty()) else onError(errorText(products))
    } catch (e: Exception) {
        Log.e("IdoomScreen", "Error loading Idoom data", e)
        // An exception from the line search skips the card request, because both calls sit in the
        // same try.
        onError("Error: ${e.message}")
    } finally {
        onLoading(false)
    }
}

/**
 * Sends the confirmed top-up: the reserved card when the details hold a reservation, else the
 * typed voucher. The server records the operation, with the client's name, itself.
 */
internal suspend fun processIdoomTopUp(
    details: ConfirmationDetails,
    idoomService: IdoomService,
    apiService: ApiService,
    onLoadingChange: (Boolean) -> Unit,
    onResult: (OperationResult) -> Unit,
    clientName: String?
) {
    // Loading is reported before sending and reset in finally, on success, failure or exception.
    onLoadingChange(true)
    try {
        // An empty voucher is sent as null, and selectedCard is true for a reservation and null
        // otherwise, never false; reservationId is passed through as it is.
        val response = idoomService.processTopupWithOperation(
            ProcessTopupRequest(
                number = details.phoneNumber,
                voucher = details.voucherNumber.ifEmpty { null },
                reservationId = details.reservationId,
                selectedCard = details.isCardReservation.takeIf { it }
            )
        )
        // A failed response has no body, so its error body is parsed as the same JSON shape; a
        // missing or empty error body yields null, while text that isn't JSON throws and ends in
        // the catch below.
        val body = response.body() ?: Gson().fromJson(response.errorBody()?.string(), ProcessTopupResponse::class.java)
        // Success needs both an HTTP success and success true in the body; the message falls back
        // to the HTTP status message, and a missing manualRedeemRequired counts as false.
        onResult(
            OperationResult(
                success = response.isSuccessful && body?.success == true,
                message = body?.message ?: response.message(),
                userGain = body?.gains?.userGain,
                newBalance = body?.gains?.newBalance,
                voucherNumber = body?.voucherNumber,
                manualRedeemRequired = body?.manualRedeemRequired == true,
                providerMessage = body?.providerMessage,
                manualRedeemMessage = body?.manualRedeemMessage,
                cardNumber = body?.cardNumber
            )
        )
    } catch (e: Exception) {
        Log.e("IdoomScreen", "Error processing Idoom top-up", e)
        // Exceptions become a failed result, so the result dialog still opens and reports the
        // message.
        onResult(OperationResult(success = false, message = "Error: ${e.message}"))
    } finally {
        onLoadingChange(false)
    }
}

/** The provider's own words on a failed automatic top-up, else the result's message. */
internal fun OperationResult.manualRedeemProviderMessage(): String = providerMessage ?: message

/** 9 digits for an ADSL line, or 12 digits starting with 2134 for a 4G line. */
internal fun validateIdoomNumberFormat(digits: String): Boolean = digits.matches(Regex("^\\d{9}$|^2134\\d{8}$"))

/** Reads an amount written as text ("1 500,00 DA"); 0.0 when there is none. */
internal fun parseMoneyToDouble(value: String?): Double =
    value?.replace(',', '.')?.filter { it.isDigit() || it == '.' }?.toDoubleOrNull() ?: 0.0

/** Loads the seller's Idoom clients, reporting the loading flag and, on success, the list. */
internal fun fetchClients(idoomService: IdoomService, scope: CoroutineScope, onResult: (Boolean, List<IdoomClient>?) -> Unit) {
    // Runs in its own coroutine, so callers return at once and the list arrives later through
    // onResult.
    scope.launch {
        // A null list here only raises the loading flag, since both list callbacks keep the
        // current list on null.
        onResult(true, null)
        // An HTTP error gives a null body and an exception is caught, so either way the old list
        // stays and only loading turns off.
        val clients = try {
            idoomService.getClients().body()
        } catch (e: Exception) {
            Log.e("IdoomScreen", "Error fetching clients", e)
            null
        }
        onResult(false, clients)
    }
}

/**
 * Sends name and number as given to the add endpoint of topUpService, then reloads the list
 * through idoomService; no validation is done here.
 */
internal fun saveClient(
    scope: CoroutineScope,
    isSavingClient: MutableState<Boolean>,
    clientSaveResult: MutableState<String?>,
    topUpService: TopUpService,
    idoomService: IdoomService,
    context: Context,
    clientsLoading: MutableState<Boolean>,
    clients: MutableState<List<IdoomClient>>,
    showAddClientDialog: MutableState<Boolean>,
    newClientName: MutableState<String>,
    newClientNumber: MutableState<String>,
    name: String,
    number: String
) = submitClient(
    scope, isSavingClient, clientSaveResult, context, showAddClientDialog, newClientName, newClientNumber, R.string.topup_contact_saved,
    send = { topUpService.addClient(mapOf("name" to name, "number" to number)) },
    refresh = { fetchClients(idoomService, scope, IdoomClientListAfterSave(clientsLoading, clients)) }
)

private fun updateClient(
    scope: CoroutineScope,
    isSavingClient: MutableState<Boolean>,
    clientSaveResult: MutableState<String?>,
    idoomService: IdoomService,
    context: Context,
    clientsLoading: MutableState<Boolean>,
    clients: MutableState<List<IdoomClient>>,
    showEditClientDialog: MutableState<Boolean>,
    newClientName: MutableState<String>,
    newClientNumber: MutableState<String>,
    id: String
) {
    // The name is trimmed, so a name of only spaces counts as empty.
    val name = newClientName.value.trim()
    // Strips every non-digit, so "2134 1234 5678" becomes "213412345678" before it is checked and
    // sent.
    val number = Regex("[^0-9]").replace(newClientNumber.value, "")
    // The name is checked before the number, so with both wrong only the name message shows.
    clientSaveResult.value = when {
        name.isEmpty() -> context.getString(R.string.topup_name_required)
        // Accepts exactly 9 digits or 12 digits starting with 2134; "2135" followed by 8 digits
        // fails.
        !validateIdoomNumberFormat(number) -> context.getString(R.string.topup_invalid_number_format)
        else -> null
    }
    // On a validation message the dialog stays open with it, and nothing is sent.
    if (clientSaveResult.value != null) return
    submitClient(
        scope, isSavingClient, clientSaveResult, context, showEditClientDialog, newClientName, newClientNumber, R.string.topup_client_updated,
        send = { idoomService.updateClient(id, mapOf("name" to name, "number" to number)) },
        refresh = { fetchClients(idoomService, scope, IdoomClientListAfterUpdate(clientsLoading, clients)) }
    )
}

/** Sends a client, then on success closes its dialog, clears the fields and reloads the list. */
private fun submitClient(
    scope: CoroutineScope,
    isSaving: MutableState<Boolean>,
    saveResult: MutableState<String?>,
    context: Context,
    showDialog: MutableState<Boolean>,
    name: MutableState<String>,
    number: MutableState<String>,
    savedMessage: Int,
    send: suspend () -> Response<*>,
    refresh: () -> Unit
) {
    scope.launch {
        // Set inside the coroutine and cleared in finally, which disables the save button and
        // blocks dismissal for the whole request.
        isSaving.value = true
        // Clears the previous error so only the result of this attempt is shown.
        saveResult.value = null
        try {
            val response = send()
            // Only an HTTP success closes the dialog; any other status keeps it open with the
            // server's message.
            if (response.isSuccessful) {
                showDialog.value = false
                name.value = ""
                number.value = ""
                Toast.makeText(context, savedMessage, Toast.LENGTH_SHORT).show()
                // The reload runs in a separate coroutine started by fetchClients, after the
                // dialog has been closed.
                refresh()
            } else {
                saveResult.value = errorText(response)
            }
        } catch (e: Exception) {
            Log.e("IdoomScreen", "Error saving client", e)
            // A network or parsing failure keeps the dialog open, shown as "Error: " plus the
            // exception message.
            saveResult.value = "Error: ${e.message}"
        } finally {
            isSaving.value = false
        }
    }
}

/** The server's message (or error) from a failed response's JSON body, else the HTTP status. */
private fun errorText(response: Response<*>): String =
    runCatching {
        // Reads the error body as a JSON object and takes "message", else "error": {"error":"Not
        // found"} gives "Not found". A missing body, text that isn't JSON or neither key present
        // makes runCatching fall back to "HTTP " plus the status code, such as "HTTP 500".
        JsonParser.parseString(response.errorBody()?.string()).asJsonObject.let { (it["message"] ?: it["error"]).asString }
    }.getOrDefault("HTTP ${response.code()}")
