/*
 * Builds a Compose screen where a phone number and an amount are entered, checked and sent as a
 * Flexy Gros top-up through the service from AppContainer. All state lives in remembered values
 * inside FlexyGrosScreen; local functions and dialogs read and write those values directly. Typing
 * a number drives operator detection, which in turn sets the field's logo, label and client
 * auto-match. The Pay button validates and opens a confirmation dialog, its OK calls submitTopUp,
 * and submitTopUp stores a GrosResult that the result dialog shows. The top-level helpers map
 * prefixes, operators and client numbers, and turn error bodies into GrosResult values.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.network.FlexyGrosClient
import com.melnono.flexylik.network.FlexyGrosTopUpRequest
import com.melnono.flexylik.network.FlexyGrosTopUpResponse
import com.melnono.flexylik.ui.theme.green
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.launch

/**
 * Holds every piece of form, client and dialog state in remember, so values survive recomposition
 * but, since rememberSaveable is not used, not a configuration change or a trip away from the
 * composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlexyGrosScreen() {
    // The context serves resource strings inside coroutines and local functions, and builds the
    // service once.
    val context = LocalContext.current
    // Wrapped in remember so the service is built on first composition and reused by every later
    // recomposition, load and submit.
    val service = remember { AppContainer.provideTopUpService(context) }
    // Coroutines launched here are cancelled when the screen leaves composition, which cuts off
    // any running load or submit.
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    var phoneNumber by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    // Never typed directly; only the phoneNumber effect below sets it, so it always follows the
    // current number's prefix.
    var operator by remember { mutableStateOf<String?>(null) }
    var isSubmitting by remember { mutableStateOf(false) }
    // Kept apart from showResultDialog so that closing the dialog leaves the last outcome in
    // place; a new submit overwrites it.
    var result by remember { mutableStateOf<GrosResult?>(null) }
    var showResultDialog by remember { mutableStateOf(false) }
    // Shared by validation failures and client-load failures, so a load error can appear in the
    // same banner as a form error.
    var formError by remember { mutableStateOf<String?>(null) }
    var showConfirmationDialog by remember { mutableStateOf(false) }

    // The full list from the server; filteredClients is only rebuilt by filterClients, so any
    // change here must be followed by a filterClients call.
    var clients by remember { mutableStateOf<List<FlexyGrosClient>>(emptyList()) }
    var filteredClients by remember { mutableStateOf<List<FlexyGrosClient>>(emptyList()) }
    // Set by the picker or by the auto-match on a 10-character number, and sent as clientName with
    // the top-up.
    var selectedClient by remember { mutableStateOf<FlexyGrosClient?>(null) }
    var clientSearch by remember { mutableStateOf("") }
    var showClientDialog by remember { mutableStateOf(false) }
    var loadingClients by remember { mutableStateOf(false) }

    // Keyed on phoneNumber, so it reruns on every edit. For "0612345678" the operator becomes
    // "mobilis" and, at exactly 10 characters, the first client with that number among its saved
    // numbers becomes selected. At lengths 1 to 9 the earlier selection is kept, and only an empty
    // field clears it.
    LaunchedEffect(phoneNumber) {
        operator = detectOperator(phoneNumber)
        if (phoneNumber.length == 10) {
            // Matches against clients as they are at that moment; if the list has not loaded yet
            // nothing is found, and no new match is tried until phoneNumber changes again.
            selectedClient = clients.firstOrNull { phoneNumber in numbersForClient(it) }
        } else if (phoneNumber.isEmpty()) {
            selectedClient = null
        }
    }

    // Stores the raw text for the search field, but filters on the trimmed text, so " 0661 "
    // searches for "0661". Names match case-insensitively and numbers by plain substring, and a
    // blank query shows all clients.
    fun filterClients(search: String) {
        clientSearch = search
        val query = search.trim()
        filteredClients = if (query.isEmpty()) {
            clients
        } else {
            clients.filter {
                it.name.contains(query, ignoreCase = true) ||
                    numbersForClient(it).any { number -> number.contains(query) }
            }
        }
    }

    // Sets loadingClients before launching, so the dialog shows its spinner at once. The first
    // composition and each tap on the person icon both call it, so two loads can overlap, and
    // whichever finishes last sets the list.
    fun loadClients() {
        loadingClients = true
        scope.launch {
            try {
                val response = service.getFlexyGrosClients()
                // A successful response with a null body goes to the error branch, where
                // parseErrorBody gets no error body and its message becomes "HTTP <code>".
                if (response.isSuccessful && response.body() != null) {
                    clients = response.body() ?: emptyList()
                    // Reapplies the current search so the visible list matches the newly loaded
                    // clients rather than the old ones.
                    filterClients(clientSearch)
                } else {
                    // Only the message of the parsed GrosResult is kept; the title and review flag
                    // are dropped for the banner.
                    formError = parseErrorBody(context, response.errorBody()?.string(), response.code()).message
                }
            } catch (e: Exception) {
                Log.e("FlexyGrosScreen", "Failed to load Flexy Gros clients", e)
                // The exception's own message comes first; the resource string is used only when
                // the exception has none.
                formError = e.message ?: context.getString(R.string.flexy_gros_clients_load_failed)
            } finally {
                // Runs on success, failure, exception and cancellation alike, so the spinner
                // always stops.
                loadingClients = false
            }
        }
    }

    // The Unit key makes this run once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        loadClients()
    }

    // Returns early while a submit is running, so a second tap cannot start a second request. It
    // repeats the Pay button's checks because the number or amount could have changed after the
    // confirmation dialog opened.
    fun submitTopUp() {
        if (isSubmitting) return
        // Copied to a local val so the null check below lets op be passed as a non-null String.
        val op = operator
        // Text that is not a whole number, such as "abc" or "", becomes 0 and is rejected by the
        // amount check below.
        val amountValue = amount.toIntOrNull() ?: 0
        formError = null

        if (phoneNumber.length != 10 || op == null) {
            formError = context.getString(R.string.topup_invalid_number_format)
            return
        }
        if (amountValue <= 0) {
            formError = context.getString(R.string.topup_minimum_amount_message)
            return
        }

        // Set before the launch so the Pay button and the confirmation buttons turn off at once,
        // before the request starts.
        isSubmitting = true
        scope.launch {
            try {
                // The amount goes out as the text in the field, not the parsed amountValue, and
                // the method is fixed to "app".
                val response = service.processFlexyGrosTopUp(
                    FlexyGrosTopUpRequest(
                        phoneNumber = phoneNumber,
                        operatorType = op,
                        amount = amount,
                        clientName = selectedClient?.name,
                        method = "app"
                    )
                )

                // A 2xx response with a body splits three ways: success, a "sabbaqli_pending"
                // status, and any other failure. Everything else is handed to parseErrorBody.
                result = if (response.isSuccessful && response.body() != null) {
                    // Non-null was checked on the line above, inside the same condition.
                    val body = response.body()!!
                    // Only in this branch do the amount, gain and balance fields get filled; the
                    // other results leave them null, so their dialog lines stay hidden.
                    if (body.success) {
                        GrosResult(
                            success = true,
                            title = context.getString(R.string.topup_success),
                            message = body.message ?: context.getString(R.string.flexy_gros_success),
                            operationId = body.operationId,
                            amount = body.amount,
                            userGain = body.gains?.userGain,
                            newBalance = body.gains?.newBalance
                        )
                    } else if (body.status == "sabbaqli_pending") {
                        // The debt notice is formatted with debtAmount, or with "0" when the
                        // server sends none, and is used only when the body has no message.
                        GrosResult(
                            success = false,
                            title = context.getString(R.string.topup_sabbaqli_debt_detected),
                            message = body.message ?: context.getString(
                                R.string.topup_sabbaqli_debt_notice,
                                body.debtAmount ?: "0"
                            ),
                            operationId = body.operationId
                        )
                    } else {
                        // Falls back to errorText, which draws text from the error element in
                        // whatever JSON shape it arrives.
                        GrosResult(
                            success = false,
                            title = context.getString(R.string.flexy_gros_operation_failed),
                            message = body.message ?: errorText(context, body.error),
                            operationId = body.operationId
                        )
                    }
                } else {
                    // Non-2xx responses can come back with review set, which happens for HTTP 409
                    // or a "has_problem" status.
                    parseErrorBody(context, response.errorBody()?.string(), response.code())
                }
                // Reached for every response, success or not, so every completed request shows the
                // result dialog.
                showResultDialog = true
            } catch (e: Exception) {
                Log.e("FlexyGrosScreen", "Failed to submit Flexy Gros topup", e)
                // A thrown request gets a result with no operation id or amounts, so the dialog
                // shows only the title and message.
                result = GrosResult(
                    success = false,
                    title = context.getString(R.string.flexy_gros_operation_failed),
                    message = e.message ?: context.getString(R.string.flexy_gros_operation_failed)
                )
                showResultDialog = true
            } finally {
                // Runs after every outcome, including cancellation, which turns the Pay and
                // confirmation buttons back on.
                isSubmitting = false
            }
        }
    }

    // Scrolls vertically because the form, presets and button can be taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.nav_flexy_gros),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                    // The header shows whichever client is selected, whether it was picked or
                    // auto-matched from the typed number.
                    selectedClient?.let {
                        Text(
                            text = it.name,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.primary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Shown only while formError is non-null; the Pay button clears it at the start of
                // each tap.
                formError?.let {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        color = MaterialTheme.colorScheme.errorContainer,
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(
                            text = it,
                            modifier = Modifier.padding(12.dp),
                            color = MaterialTheme.colorScheme.onErrorContainer
                        )
                    }
                }

                // The field accepts any characters; length and prefix are checked only by the
                // effect, the Pay button and submitTopUp.
                OutlinedTextField(
                    value = phoneNumber,
                    onValueChange = { phoneNumber = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    label = { Text(text = stringResource(R.string.topup_label_phone_number)) },
                    placeholder = { Text(text = "0XXXXXXXXX") },
                    leadingIcon = {
                        operatorLogo(operator)?.let {
                            // Drawn only when operatorLogo knows the detected operator; an unknown
                            // prefix leaves the icon slot empty.
                            Image(
                                painter = painterResource(id = it),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(4.dp))
                            )
                        }
                    },
                    trailingIcon = {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.End) {
                            // Reloads the clients each time before showing the dialog, so the
                            // dialog shows a spinner until that load ends.
                            IconButton(
                                onClick = {
                                    loadClients()
                                    showClientDialog = true
                                }
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Person,
                                    contentDescription = stringResource(R.string.flexy_gros_select_client_hint)
                                )
                            }
                        }
                    },
                    isError = false,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true
                )

                // Shown only once the prefix maps to an operator, which gives feedback as the
                // number is typed.
                operator?.let {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = operatorLabel(context, it),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = stringResource(R.string.topup_label_amount)) },
                    placeholder = { Text(text = "0") },
                    leadingIcon = { Text(text = stringResource(R.string.currency_symbol)) },
                    trailingIcon = {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.End) {
                            // Text that is not a whole number counts as 0, so "" or "abc" becomes
                            // "1" and "499" becomes "500".
                            IconButton(onClick = { amount = (amount.toIntOrNull() ?: 0).inc().toString() }) {
                                Icon(
                                    imageVector = Icons.Default.KeyboardArrowUp,
                                    contentDescription = stringResource(R.string.increase)
                                )
                            }
                            // Steps down one and empties the field at or below zero: "1" becomes
                            // "0", while "0" or "abc" becomes "".
                            IconButton(onClick = {
                                amount = (amount.toIntOrNull() ?: 0).let {
                                    if (it > 0) it.minus(1).toString() else ""
                                }
                            }) {
                                Icon(
                                    imageVector = Icons.Default.KeyboardArrowDown,
                                    contentDescription = stringResource(R.string.decrease)
                                )
                            }
                        }
                    },
                    isError = false,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Two rows of three preset amounts; tapping one replaces the field text rather
                // than adding to it.
                listOf(listOf(500, 1000, 2000), listOf(5000, 10000, 20000)).forEach { rowValues ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each button takes weight 1f, so the three share the row width equally
                        // whatever their labels.
                        rowValues.forEach { preset ->
                            OutlinedButton(
                                onClick = { amount = preset.toString() },
                                modifier = Modifier.weight(1f),
                                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 8.dp)
                            ) {
                                Text(
                                    text = "$preset ${stringResource(R.string.currency_symbol)}",
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontSize = 11.sp,
                                    maxLines = 1,
                                    softWrap = false,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                    // Added after each row, so a gap also follows the last row before the 12.dp
                    // spacer.
                    Spacer(modifier = Modifier.height(8.dp))
                }

                Spacer(modifier = Modifier.height(12.dp))

                // The button is enabled only when nothing is submitting, the number has exactly 10
                // characters and the amount is not blank. So the checks in onClick mostly catch an
                // unknown prefix or a zero or non-numeric amount, and only a valid form opens the
                // confirmation dialog.
                Button(
                    onClick = {
                        formError = null
                        val amountValue = amount.toIntOrNull() ?: 0
                        when {
                            // operatorLabel returns "" for an unknown operator, so this checks the
                            // same thing as the operator null test in submitTopUp.
                            phoneNumber.length != 10 || operatorLabel(context, operator).isEmpty() ->
                                formError = context.getString(R.string.topup_invalid_number_format)
                            amountValue <= 0 ->
                                formError = context.getString(R.string.topup_minimum_amount_message)
                            else -> showConfirmationDialog = true
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isSubmitting &&
                        phoneNumber.length == 10 &&
                        !amount.isBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = green),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp)
                ) {
                    // The spinner replaces the label for as long as isSubmitting is true.
                    if (isSubmitting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            strokeWidth = 2.dp,
                            color = Color.White
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.pay),
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold,
                            color = Color.White
                        )
                    }
                }
            }
        }
    }

    // Both the confirm button and an outside tap only close the dialog; picking a client also
    // closes it.
    if (showClientDialog) {
        AlertDialog(
            onDismissRequest = { showClientDialog = false },
            confirmButton = {
                TextButton(onClick = { showClientDialog = false }) {
                    Text(text = stringResource(android.R.string.cancel))
                }
            },
            title = { Text(text = stringResource(R.string.flexy_gros_select_client)) },
            text = {
                Column {
                    OutlinedTextField(
                        value = clientSearch,
                        onValueChange = { filterClients(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(text = stringResource(R.string.flexy_gros_select_client_hint)) },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Default.Search,
                                contentDescription = null
                            )
                        },
                        singleLine = true
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Loading comes first, so a reload hides the old list behind the spinner even
                    // when clients are already known.
                    if (loadingClients) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(180.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    } else if (filteredClients.isEmpty()) {
                        Text(
                            text = stringResource(R.string.topup_no_clients_found),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 32.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        LazyColumn(
                            modifier = Modifier.heightIn(max = 360.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // A tap selects the client and fills the number saved for the detected
                            // operator, or the first saved number when no operator is known. If
                            // the client has none for that operator, as with "djezzy" detected and
                            // only a mobilis number saved, the phone stays unchanged. A new
                            // 10-character number retriggers the effect, which may pick whichever
                            // client comes first with that number.
                            itemsIndexed(filteredClients) { _, client ->
                                Card(
                                    modifier = Modifier.fillMaxWidth(),
                                    colors = CardDefaults.cardColors(
                                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                                    ),
                                    onClick = {
                                        selectedClient = client
                                        clientNumberForOperator(client, operator)?.takeIf { it.isNotBlank() }?.let { number ->
                                            phoneNumber = number
                                        }
                                        showClientDialog = false
                                    }
                                ) {
                                    Row(
                                        modifier = Modifier.padding(12.dp),
                                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = client.name,
                                            fontWeight = FontWeight.Bold,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                            modifier = Modifier.widthIn(max = 150.dp)
                                        )
                                        // Pairs each logo with its number and drops absent ones,
                                        // but unlike numbersForClient it keeps blank strings.
                                        val numbers = listOf(
                                            client.mobilisNumber?.let { R.drawable.mobilis to it },
                                            client.djezzyNumber?.let { R.drawable.djezzy to it },
                                            client.ooredooNumber?.let { R.drawable.ooredoo to it }
                                        ).filterNotNull()
                                        // Shown only when the client has no mobilis, djezzy or
                                        // ooredoo number at all.
                                        if (numbers.isEmpty()) {
                                            Text(
                                                text = stringResource(R.string.flexy_gros_no_saved_numbers),
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                fontSize = 12.sp,
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis,
                                                modifier = Modifier.weight(1f, fill = false)
                                            )
                                        } else {
                                            // Each number is capped at 95.dp wide, so all three
                                            // can share the row with the 150.dp name and long
                                            // numbers are cut with an ellipsis.
                                            numbers.forEach { (logo, number) ->
                                                Row(
                                                    verticalAlignment = Alignment.CenterVertically,
                                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                                    modifier = Modifier.widthIn(max = 95.dp)
                                                ) {
                                                    Image(
                                                        painter = painterResource(id = logo),
                                                        contentDescription = null,
                                                        modifier = Modifier
                                                            .size(20.dp)
                                                            .clip(RoundedCornerShape(4.dp))
                                                    )
                                                    Text(
                                                        text = number,
                                                        fontFamily = FontFamily.Monospace,
                                                        fontSize = 13.sp,
                                                        maxLines = 1,
                                                        overflow = TextOverflow.Ellipsis
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    // Dismissal and both buttons are blocked while a submit runs. OK hides the dialog before
    // calling submitTopUp, so the dialog is closed before the request starts.
    if (showConfirmationDialog) {
        AlertDialog(
            onDismissRequest = {
                if (!isSubmitting) showConfirmationDialog = false
            },
            confirmButton = {
                Button(
                    onClick = {
                        showConfirmationDialog = false
                        submitTopUp()
                    },
                    enabled = !isSubmitting
                ) {
                    Text(text = stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showConfirmationDialog = false },
                    enabled = !isSubmitting
                ) {
                    Text(text = stringResource(android.R.string.cancel))
                }
            },
            title = { Text(text = stringResource(R.string.nav_flexy_gros)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The details are read from current state, so they show what submitTopUp will
                    // send if nothing changes before OK.
                    Text(text = stringResource(R.string.topup_confirm_details))
                    Text(
                        text = "${stringResource(R.string.topup_label_phone_number)} $phoneNumber",
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "${stringResource(R.string.topup_label_type)} ${operatorLabel(context, operator)}",
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "${stringResource(R.string.topup_label_amount)} $amount ${stringResource(R.string.currency_symbol)}",
                        fontWeight = FontWeight.Bold
                    )
                    // The client line appears only when a client is selected, since the request
                    // sends a null clientName otherwise.
                    selectedClient?.let {
                        Text(text = "${stringResource(R.string.flexy_gros_select_client)}: ${it.name}")
                    }
                }
            }
        )
    }

    // The dialog needs both a stored result and the visible flag, so closing it hides the result
    // without clearing it.
    result?.let { grosResult ->
        if (showResultDialog) {
            // OK clears the amount only after a success and keeps the phone number in every case,
            // so the same number can be topped up again.
            AlertDialog(
                onDismissRequest = { showResultDialog = false },
                confirmButton = {
                    Button(onClick = {
                        showResultDialog = false
                        if (grosResult.success) amount = ""
                    }) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                },
                icon = {
                    val icon = when {
                        // Review is checked before success so a review result gets the warning
                        // icon; parseErrorBody, the only place that sets review, always pairs it
                        // with success false.
                        grosResult.review -> Icons.Default.Warning
                        grosResult.success -> Icons.Default.CheckCircle
                        else -> Icons.Default.Error
                    }
                    val tint = when {
                        grosResult.review -> MaterialTheme.colorScheme.tertiary
                        grosResult.success -> green
                        else -> MaterialTheme.colorScheme.error
                    }
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = tint
                    )
                },
                title = { Text(text = grosResult.title) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The message is always shown; the lines below show only for fields the
                        // result carries.
                        Text(text = grosResult.message)
                        grosResult.operationId?.let {
                            Text(
                                text = "${stringResource(R.string.flexy_gros_operation_id)}: $it",
                                fontWeight = FontWeight.Bold
                            )
                        }
                        grosResult.amount?.let {
                            Text(text = "${stringResource(R.string.topup_label_amount)} $it ${stringResource(R.string.currency_symbol)}")
                        }
                        grosResult.userGain?.let {
                            Text(text = "${stringResource(R.string.topup_label_your_gain)} $it ${stringResource(R.string.currency_symbol)}")
                        }
                        grosResult.newBalance?.let {
                            Text(text = "${stringResource(R.string.topup_label_new_balance)} $it ${stringResource(R.string.currency_symbol)}")
                        }
                    }
                }
            )
        }
    }
}

/**
 * Maps by prefix, so partial input works: "06" gives "mobilis", "07" gives "djezzy", "05" or "01"
 * gives "ooredoo". "0", "" and "08" give null. Only the first two characters count; the length is
 * checked elsewhere.
 */
internal fun detectOperator(phone: String): String? = when {
    phone.startsWith("06") -> "mobilis"
    phone.startsWith("07") -> "djezzy"
    phone.startsWith("05") || phone.startsWith("01") -> "ooredoo"
    else -> null
}

/**
 * Returns "" for null or an unknown operator, which the Pay button treats as an invalid number.
 */
private fun operatorLabel(context: Context, operator: String?): String = when (operator) {
    "mobilis" -> context.getString(R.string.topup_filter_mobilis)
    "djezzy" -> context.getString(R.string.topup_filter_djezzy)
    "ooredoo" -> context.getString(R.string.topup_filter_ooredoo)
    else -> ""
}

/**
 * Returns a drawable id, or null for an unknown operator, in which case the phone field draws no
 * logo.
 */
internal fun operatorLogo(operator: String?): Int? = when (operator) {
    "mobilis" -> R.drawable.mobilis
    "djezzy" -> R.drawable.djezzy
    "ooredoo" -> R.drawable.ooredoo
    else -> null
}

/**
 * Keeps the order mobilis, djezzy, ooredoo and drops null and blank numbers, so firstOrNull on the
 * result gives the first usable number in that order.
 */
internal fun numbersForClient(client: FlexyGrosClient): List<String> {
    return listOfNotNull(client.mobilisNumber, client.djezzyNumber, client.ooredooNumber)
        .filter { it.isNotBlank() }
}

/**
 * Sets the search text and rebuilds the filtered list from all clients, as filterClients does in
 * the screen.
 */
internal fun refreshClientFilter(
    clientSearch: MutableState<String>,
    clients: MutableState<List<FlexyGrosClient>>,
    filteredClients: MutableState<List<FlexyGrosClient>>,
    value: String
) {
    // Writes through .value, so callers holding these states see the new search text and list. An
    // empty or whitespace-only value shows the full client list.
    clientSearch.value = value
    val query = value.trim()
    filteredClients.value = if (query.isEmpty()) clients.value else clients.value.filter {
        it.name.contains(query, ignoreCase = true) || numbersForClient(it).any { number -> number.contains(query) }
    }
}

/**
 * For a known operator it returns that operator's field as stored, which may be null or blank,
 * with no fallback to other numbers. Only an unknown or null operator falls back to the first
 * non-blank number.
 */
internal fun clientNumberForOperator(client: FlexyGrosClient, operator: String?): String? = when (operator) {
    "mobilis" -> client.mobilisNumber
    "djezzy" -> client.djezzyNumber
    "ooredoo" -> client.ooredooNumber
    else -> numbersForClient(client).firstOrNull()
}

/**
 * Gives the resource string for a missing or JSON-null error, and otherwise tries to draw readable
 * text from the element.
 */
private fun errorText(context: Context, error: JsonElement?): String {
    if (error == null || error.isJsonNull) return context.getString(R.string.flexy_gros_operation_failed)
    return try {
        when {
            // For an object, "message" wins over "key", so {"key":"x"} gives "x", and one with
            // neither gives the whole object's JSON text.
            error.isJsonObject -> {
                val obj = error.asJsonObject
                // If "message" is an object, array or JSON null, asString throws, and the catch
                // below returns the whole error's JSON text instead.
                obj.get("message")?.asString ?: obj.get("key")?.asString ?: error.toString()
            }
            // A primitive error such as "limit" or 42 gives its plain text; arrays fall to the
            // else branch and come back as JSON text.
            error.isJsonPrimitive -> error.asString
            else -> error.toString()
        }
    } catch (_: Exception) {
        error.toString()
    }
}

/**
 * Returns success false in all cases. A null or blank body gives message "HTTP <code>", so an
 * empty 500 shows "HTTP 500" under the default title.
 */
internal fun parseErrorBody(context: Context, body: String?, code: Int): GrosResult {
    val defaultMessage = context.getString(R.string.flexy_gros_operation_failed)
    if (body.isNullOrBlank()) return GrosResult(false, defaultMessage, "HTTP $code")
    return try {
        // Only HTTP 409 gets the under-review title; a "has_problem" status keeps the default
        // title but still sets review, which shows the warning icon. Amount is copied, but the
        // gains fields are not.
        val parsed = Gson().fromJson(body, FlexyGrosTopUpResponse::class.java)
        // A 409 status or a "has_problem" status marks the operation as under review
        GrosResult(
            success = false,
            title = if (code == 409) context.getString(R.string.flexy_gros_under_review) else defaultMessage,
            message = parsed.message ?: errorText(context, parsed.error),
            operationId = parsed.operationId,
            amount = parsed.amount,
            review = code == 409 || parsed.status == "has_problem"
        )
    } catch (_: Exception) {
        // When the body is not valid JSON for the response type, the raw body text becomes the
        // message.
        GrosResult(false, defaultMessage, body)
    }
}
