/*
 * Runs the Flexy top-up screen as a single composable that keeps all its state in remembered
 * MutableState objects and hands those objects to small helper classes, which write results back
 * and so drive recomposition. The lambdas near the top build error texts, check amounts and launch
 * each operation in the composition's coroutine scope, while the layout further down only reads
 * the state and shows dialogs when their flags or values are set. A typical path runs from the
 * buttons through checkAmountLimits to the confirmation dialog, then to an operation, and ends in
 * the SABBAQLI, recent-failed warning or result dialog. The result dialog is held back while the
 * SABBAQLI dialog is open. fetchClients, filterClients, OfferItem and the one-line read and write
 * helpers at the end are shared with the helper classes.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.network.Client
import com.melnono.flexylik.network.FlexyMinimumsResponse
import com.melnono.flexylik.network.OfferDetail
import com.melnono.flexylik.network.ProcessOfferRequest
import com.melnono.flexylik.network.ProcessOfferResponse
import com.melnono.flexylik.network.ProcessTopUpRequest
import com.melnono.flexylik.network.RecentFailedOperation
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.VoucherDetails
import com.melnono.flexylik.ui.theme.green
import com.melnono.flexylik.ui.theme.orange
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Amount limits per operation type, in DA; a top-up's minimum is the operator's, when the server gives one. */
private val AMOUNT_LIMITS = mapOf("topup" to (50 to 5000), "bill" to (100 to 100000), "international" to (100 to 20000))
/**
 * Passed only to TopUpDjezzyFilterIcon in the client list's operator chips.
 */
private val djezzyColor = Color(0xFFD32F2F)
/**
 * Reuses the theme's orange for the Ooredoo chip icon, so a theme change also changes this chip.
 */
private val ooredooColor = orange

/**
 * Mobile credit ("Flexy"): a number and an amount, then a top-up, an operator offer, a bill, an
 * international top-up or a SABBAQLI debt check, each through its closure; the contact list,
 * lookup, warning, SABBAQLI and result dialogs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopUpScreen() {
    // The context is read during composition and captured by the lambdas below for getString calls
    // made later from click handlers and coroutines.
    val context = LocalContext.current
    // remember keeps one TopUpService for as long as the screen is in composition, so a
    // recomposition does not build the service again.
    val topUpService = remember { AppContainer.provideTopUpService(context) }
    // Coroutines launched in this scope are cancelled when TopUpScreen leaves composition, so a
    // request still running at that point never writes back into these states.
    val scope = rememberCoroutineScope()

    // All the states below are kept by remember rather than rememberSaveable, so the typed number,
    // the amount and any open dialog are lost when the activity is recreated.
    val phoneNumber = remember { mutableStateOf("") }
    val amount = remember { mutableStateOf("") }
    val operator = remember { mutableStateOf<String?>(null) }
    val clientName = remember { mutableStateOf<String?>(null) }
    val lastOperation = remember { mutableStateOf<LastOperation?>(null) }
    val isLoadingClientInfo = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Stays null until the startup effect gets a successful minimums response; checkAmountLimits
    // then falls back to AMOUNT_LIMITS.
    val flexyMinimums = remember { mutableStateOf<FlexyMinimumsResponse?>(null) }
    // A title and message pair; any non-null value opens the amount-limit dialog near the end, and
    // closing that dialog sets it back to null.
    val amountLimitDialog = remember { mutableStateOf<Pair<String, String>?>(null) }

    val offers = remember { mutableStateOf<List<Offer>>(emptyList()) }
    val internetOffers = remember { mutableStateOf<List<Offer>>(emptyList()) }
    // Handed to TopUpFetchOffers and sent back unchanged as serverId in every ProcessOfferRequest
    // that processSelectedOffer builds.
    val serverId = remember { mutableStateOf<String?>(null) }
    val offerDetailsMap = remember { mutableStateOf<Map<String, OfferDetail>>(emptyMap()) }
    val internetOfferDetailsMap = remember { mutableStateOf<Map<String, OfferDetail>>(emptyMap()) }
    val showOffersDialog = remember { mutableStateOf(false) }
    val isLoadingOffers = remember { mutableStateOf(false) }
    // 0 selects the regular offers and 1 the internet offers, as isInternetTab in the offers
    // dialog reads it.
    val selectedOfferTab = remember { mutableStateOf(0) }
    // A non-null offer takes priority over operationType both in the confirmation text and in the
    // pay-both branch of the SABBAQLI dialog.
    val selectedOffer = remember { mutableStateOf<Offer?>(null) }

    // Holds "topup", "bill" or "international"; the confirmation and SABBAQLI dialogs compare it
    // against these literals, so a new type must also be added to those when blocks.
    val operationType = remember { mutableStateOf("topup") }
    val showConfirmationDialog = remember { mutableStateOf(false) }
    val confirmationLoading = remember { mutableStateOf(false) }
    // TopUpProcessTopUpWithSebbaqli uses this flag as a re-entry guard and confirmationLoading for
    // the spinner and disabled buttons, and it resets both in its finally block.
    val operationSubmitInProgress = remember { mutableStateOf(false) }
    val operationResult = remember { mutableStateOf<OperationResult?>(null) }
    val showResultDialog = remember { mutableStateOf(false) }

    // Kept as text, starting at "0"; the SABBAQLI dialog shows it in its notice and the pay-both
    // button passes it on as the debt amount.
    val sabbaqliDebtAmount = remember { mutableStateOf("0") }
    val showSabbaqliDialog = remember { mutableStateOf(false) }
    val isSabbaqliCheckLoading = remember { mutableStateOf(false) }
    val sabbaqliCheckMessage = remember { mutableStateOf<String?>(null) }

    // These states hold a request the server stopped with a recent-failed-operation warning, so
    // the warning dialog can either resend it or drop it.
    val recentFailedOperation = remember { mutableStateOf<RecentFailedOperation?>(null) }
    val pendingWarningAction = remember { mutableStateOf<WarningAction?>(null) }
    val pendingOfferRequest = remember { mutableStateOf<ProcessOfferRequest?>(null) }
    val pendingTopUpRequest = remember { mutableStateOf<ProcessTopUpRequest?>(null) }
    val showRecentFailedWarningDialog = remember { mutableStateOf(false) }
    val warningProceedLoading = remember { mutableStateOf(false) }

    val clients = remember { mutableStateOf<List<Client>>(emptyList()) }
    val filteredClients = remember { mutableStateOf<List<Client>>(emptyList()) }
    val isLoadingClients = remember { mutableStateOf(false) }
    val showClientListDialog = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    // Together with searchQuery and clients, a key of the filtering effect, so changing the chip
    // reruns TopUpFilterClientsEffect.
    val activeFilter = remember { mutableStateOf(OperatorFilterType.ALL) }
    val newContactName = remember { mutableStateOf("") }
    // null means no result yet; the literal "success" marks a saved contact, and any other text is
    // shown as an error in the add-contact dialog.
    val contactSaveResult = remember { mutableStateOf<String?>(null) }
    val showAddContactDialog = remember { mutableStateOf(false) }
    val isSavingContact = remember { mutableStateOf(false) }
    // The client whose pencil icon was tapped; the save handler reads its id and closes the dialog
    // if it is null.
    val editingClient = remember { mutableStateOf<Client?>(null) }
    val editClientName = remember { mutableStateOf("") }
    val editClientNumber = remember { mutableStateOf("") }
    val editClientError = remember { mutableStateOf<String?>(null) }
    val showEditClientDialog = remember { mutableStateOf(false) }
    val isUpdatingClient = remember { mutableStateOf(false) }

    // Maps a source name to the value it gave for the number; null while loading or before any
    // lookup, and an empty lookupError means no error.
    val lookupResult = remember { mutableStateOf<Map<String, String>?>(null) }
    val lookupError = remember { mutableStateOf("") }
    val isLoadingLookup = remember { mutableStateOf(false) }
    val showLookupDialog = remember { mutableStateOf(false) }

    // The server's error text, or the generic failure when it gives none.
    val getErrorMessage: (String?) -> String = { error ->
        if (error.isNullOrBlank()) context.getString(R.string.topup_operation_failed) else error
    }
    // A non-2xx body carries the same error and message fields; without them the status code shows.
    val parseErrorResponse: (String?, Int) -> String = { body, code ->
        val parsed = try {
            // A body that cannot be read as a ProcessOfferResponse lands in the catch below. With
            // code 500, a body of {"error":"x"} gives "x", {"message":"m"} gives "m", {} gives
            // "HTTP 500", and plain text that does not parse is shown as it is.
            Gson().fromJson(body, ProcessOfferResponse::class.java)
        } catch (_: Exception) {
            // A parse failure is not an error here; the null only lets the raw body be shown.
            null
        }
        parsed?.error?.let(getErrorMessage) ?: parsed?.message ?: body?.takeIf { parsed == null && it.isNotBlank() } ?: "HTTP $code"
    }
    // Only an operation that was served in part (an amount remains) gets its own message.
    val createPartialTopUpMessage: (String?, VoucherDetails?) -> String? = { requested, details ->
        if (details == null || (details.remainingAmount ?: 0) <= 0) null
        else "${context.getString(R.string.topup_partial_amount_warning_message)} " +
            "${details.amountProcessed ?: 0} / ${requested ?: "?"} ${context.getString(R.string.currency_symbol)}"
    }
    // The number must be a known operator's, and the amount within the type's limits; a failed
    // check shows its message and keeps the confirmation closed.
    val checkAmountLimits: (String) -> Boolean = check@{ type ->
        errorMessage.value = null
        // Read once into a local so the null test below smart-casts op for the operator lookup.
        val op = operator.value
        // The same test as numberReady further down, so a number that enables the offers button
        // also passes this first check.
        if (phoneNumber.value.length != 10 || op == null) {
            errorMessage.value = context.getString(R.string.topup_invalid_number_format)
            return@check false
        }
        // A blank or non-numeric amount, or one too large for an Int, becomes 0, so it always
        // fails the minimum check rather than slipping through.
        val value = amount.value.toIntOrNull() ?: 0
        // An unknown type silently uses the top-up limits of 50 to 5000.
        val (defaultMinimum, maximum) = AMOUNT_LIMITS[type] ?: AMOUNT_LIMITS.getValue("topup")
        // Any operator other than mobilis or djezzy reads the ooredoo minimum, and a null field in
        // the response falls back to the default below.
        val operatorMinimum = flexyMinimums.value?.let {
            when (op) {
                "mobilis" -> it.mobilis
                "djezzy" -> it.djezzy
                else -> it.ooredoo
            }
        }
        // Only a plain top-up uses the operator's minimum; a bill or international payment keeps
        // its fixed minimum of 100.
        val minimum = if (type == "topup") operatorMinimum ?: defaultMinimum else defaultMinimum
        val currency = context.getString(R.string.currency_symbol)
        // For example, a top-up of "30" with the server's minimum for the operator at 100 opens
        // the minimum dialog with "…: 100" and the currency, while a bill of "150000" opens the
        // maximum dialog with 100000.
        when {
            value < minimum -> amountLimitDialog.value = context.getString(R.string.topup_minimum_amount_title) to
                "${context.getString(R.string.topup_minimum_amount_error)}: $minimum $currency"
            value > maximum -> amountLimitDialog.value = context.getString(R.string.topup_maximum_amount_title) to
                "${context.getString(R.string.topup_maximum_amount_error)}: $maximum $currency"
            else -> return@check true
        }
        // Reached only after one of the two limit dialogs has been set; a number-format failure
        // returned earlier.
        false
    }

    // Called by processTopUp and by the recent-failed warning's proceed button, so a warned
    // request can be resent with the same result handling.
    val sendTopUpRequest: (ProcessTopUpRequest) -> Unit = { request ->
        scope.launch {
            // The helper is built with the launched coroutine's scope and invoked at once;
            // pendingOfferRequest is passed last here, while sendOfferRequest passes
            // pendingTopUpRequest in that position.
            TopUpSendTopUpRequest(
                topUpService, request, createPartialTopUpMessage, getErrorMessage, parseErrorResponse,
                operationSubmitInProgress, confirmationLoading, recentFailedOperation, pendingWarningAction,
                pendingTopUpRequest, showRecentFailedWarningDialog, showResultDialog, operationResult,
                warningProceedLoading, sabbaqliDebtAmount, showConfirmationDialog, showSabbaqliDialog, pendingOfferRequest
            )(this)
        }
    }
    // The offer counterpart of sendTopUpRequest, also reachable from the warning dialog's proceed
    // button.
    val sendOfferRequest: (ProcessOfferRequest) -> Unit = { request ->
        scope.launch {
            TopUpSendOfferRequest(
                topUpService, request, createPartialTopUpMessage, getErrorMessage, parseErrorResponse,
                operationSubmitInProgress, confirmationLoading, recentFailedOperation, pendingWarningAction,
                pendingOfferRequest, showRecentFailedWarningDialog, showResultDialog, operationResult,
                warningProceedLoading, sabbaqliDebtAmount, showConfirmationDialog, showSabbaqliDialog, pendingTopUpRequest
            )(this)
        }
    }
    // false is turned into null, so ignoreWarning is set only when the user has chosen to go on
    // despite a warning.
    val processTopUp: (Boolean) -> Unit = { ignoreWarning ->
        sendTopUpRequest(
            ProcessTopUpRequest(
                phoneNumber = phoneNumber.value,
                operatorType = operator.value ?: "",
                amount = amount.value,
                ignoreWarning = if (ignoreWarning) true else null
            )
        )
    }
    // Sends nothing when no offer is selected; the offer's numeric amount goes as text, or as null
    // when the offer has none.
    val processSelectedOffer: (Boolean) -> Unit = { ignoreWarning ->
        selectedOffer.value?.let { offer ->
            sendOfferRequest(
                ProcessOfferRequest(
                    phoneNumber = phoneNumber.value,
                    operatorType = operator.value ?: "",
                    offerId = offer.id,
                    offerName = offer.name,
                    amount = offer.amount?.toString(),
                    isInternetOffer = offer.isInternetOffer,
                    serverId = serverId.value,
                    ignoreWarning = if (ignoreWarning) true else null
                )
            )
        }
    }
    // Returns the launched Job; the SABBAQLI dialog's pay-both button starts it and drops the Job.
    val processBillPayment: () -> Job = {
        scope.launch {
            TopUpProcessBillPayment(
                topUpService, createPartialTopUpMessage, parseErrorResponse, operationSubmitInProgress,
                confirmationLoading, phoneNumber, operator, amount, sabbaqliDebtAmount, showConfirmationDialog,
                showSabbaqliDialog, operationResult, showResultDialog
            )(this)
        }
    }
    // Built from the same state as the bill payment, plus getErrorMessage, and launched the same
    // way.
    val processInternationalTopUp: () -> Job = {
        scope.launch {
            TopUpProcessInternationalTopUp(
                topUpService, createPartialTopUpMessage, getErrorMessage, parseErrorResponse, operationSubmitInProgress,
                confirmationLoading, phoneNumber, operator, amount, sabbaqliDebtAmount, showConfirmationDialog,
                showSabbaqliDialog, operationResult, showResultDialog
            )(this)
        }
    }
    // Takes no amount or offer state, only the number, operator and debt amount, together with the
    // result and SABBAQLI dialog flags.
    val processDebtOnlyPayment: () -> Job = {
        scope.launch {
            TopUpProcessDebtOnlyPayment(
                topUpService, createPartialTopUpMessage, getErrorMessage, parseErrorResponse, operationSubmitInProgress,
                confirmationLoading, phoneNumber, operator, sabbaqliDebtAmount, operationResult, showResultDialog,
                showSabbaqliDialog
            )(this)
        }
    }
    // The pay-both button passes choice "1" and the debt shown in the dialog; the helper then
    // closes the SABBAQLI dialog itself in its finally block.
    val processTopUpWithSebbaqli: (String, String) -> Job = { choice, sebbaqliAmount ->
        scope.launch {
            TopUpProcessTopUpWithSebbaqli(
                choice, sebbaqliAmount, topUpService, createPartialTopUpMessage, getErrorMessage, parseErrorResponse,
                operationSubmitInProgress, confirmationLoading, phoneNumber, operator, amount, operationResult,
                recentFailedOperation, pendingWarningAction, pendingTopUpRequest, showRecentFailedWarningDialog,
                showResultDialog, showSabbaqliDialog
            )(this)
        }
    }
    // Used by pay-both when an offer is selected, with the same "1" choice and debt amount.
    val processOfferWithSebbaqli: (String, String) -> Job = { choice, sebbaqliAmount ->
        scope.launch {
            TopUpProcessOfferWithSebbaqli(
                choice, sebbaqliAmount, topUpService, createPartialTopUpMessage, parseErrorResponse,
                operationSubmitInProgress, confirmationLoading, selectedOffer, phoneNumber, operator, serverId,
                operationResult, showResultDialog, showSabbaqliDialog
            )(this)
        }
    }
    // Used by the dialog's pay-service-only button with choice "3".
    val processSabbaqliOperation: (String) -> Job = { choice ->
        scope.launch {
            TopUpProcessSabbaqliOperation(
                choice, topUpService, createPartialTopUpMessage, getErrorMessage, parseErrorResponse,
                operationSubmitInProgress, confirmationLoading, phoneNumber, operator, selectedOffer, amount,
                sabbaqliDebtAmount, serverId, operationResult, showResultDialog
            )(this)
            // Runs only after the helper's suspend call returns without throwing, so the SABBAQLI
            // dialog, and with it the hidden result dialog, stays as it is until then.
            showSabbaqliDialog.value = false
        }
    }
    // The error is cleared, the loading flag set and the tab reset before the launch, so the
    // offers button turns disabled in the same frame as the tap and the dialog reopens on the
    // regular tab.
    val fetchOffers: () -> Job = {
        errorMessage.value = null
        isLoadingOffers.value = true
        selectedOfferTab.value = 0
        scope.launch {
            TopUpFetchOffers(
                topUpService, getErrorMessage, parseErrorResponse, phoneNumber, operator, offers, internetOffers,
                serverId, offerDetailsMap, internetOfferDetailsMap, showOffersDialog, errorMessage, isLoadingOffers
            )(this)
        }
    }
    // Only sets the status message under the buttons; it does not change sabbaqliDebtAmount or
    // open the SABBAQLI dialog.
    val checkSabbaqliDebt: () -> Job = {
        isSabbaqliCheckLoading.value = true
        sabbaqliCheckMessage.value = null
        scope.launch {
            try {
                // A missing operator is sent as an empty string, as in the other requests.
                val response = topUpService.checkSabbaqliDebt(
                    mapOf("phoneNumber" to phoneNumber.value, "operatorType" to (operator.value ?: ""))
                )
                val body = response.body()
                // The branches are checked in order: an HTTP error, then an empty body, then
                // success false, then the status. For example success true with status
                // "sabbaqli_pending" and no debtAmount shows the notice with "0", and any other
                // status shows the no-debt text.
                sabbaqliCheckMessage.value = when {
                    !response.isSuccessful -> parseErrorResponse(response.errorBody()?.string(), response.code())
                    body == null -> "Empty response from server"
                    !body.success -> getErrorMessage(body.error)
                    body.status == "sabbaqli_pending" ->
                        context.getString(R.string.topup_sabbaqli_debt_notice, body.debtAmount ?: "0")
                    else -> context.getString(R.string.topup_no_sabbaqli_debt)
                }
            } catch (e: Exception) {
                // Network and parsing exceptions end up as a message under the buttons instead of
                // propagating.
                sabbaqliCheckMessage.value = "Error: ${e.message}"
            } finally {
                // The finally block re-enables the check button on every path, exceptions
                // included.
                isSabbaqliCheckLoading.value = false
            }
        }
    }

    // Runs once when the screen enters composition; an error response or success false leaves
    // flexyMinimums null.
    LaunchedEffect(Unit) {
        try {
            // The minimums are stored only when the body exists and reports success.
            topUpService.getFlexyMinimums().body()?.takeIf { it.success }?.let { flexyMinimums.value = it }
        } catch (_: Exception) {
            // Without the operators' minimums, the default limits apply.
        }
    }
    // The operator follows the number's prefix; a whole number brings its client and last operation.
    LaunchedEffect(phoneNumber.value) {
        // Keyed on the number, so every edit cancels the previous run, including an unfinished
        // client lookup, and starts this block again.
        operator.value = detectOperator(phoneNumber.value)
        // An earlier debt-check message belongs to the previous number, so it is cleared on every
        // change.
        sabbaqliCheckMessage.value = null
        // Client info is fetched only for a full 10-digit number; shorter input clears the name
        // and last operation instead.
        if (phoneNumber.value.length == 10) {
            isLoadingClientInfo.value = true
            // Runs inside the effect's coroutine, so typing another digit cancels this lookup
            // before it can write stale data.
            TopUpFetchClientInfo(
                topUpService, phoneNumber, clientName, lastOperation, isLoadingClientInfo
            )(this)
        } else {
            clientName.value = null
            lastOperation.value = null
        }
    }
    LaunchedEffect(activeFilter.value, clients.value, searchQuery.value) {
        // Reruns whenever the filter, the client list or the search text changes, so
        // filteredClients follows all three.
        TopUpFilterClientsEffect(activeFilter, clients, searchQuery, filteredClients)(this)
    }

    // The form scrolls vertically; the dialogs declared after this Column sit outside it and do
    // not scroll with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // onValueChange drops any edit that would leave a non-digit or more than 10
                // characters, so pasting "0555 12" or an 11-digit number leaves the field
                // unchanged.
                OutlinedTextField(
                    value = phoneNumber.value,
                    onValueChange = { if (it.length <= 10 && it.all { ch -> ch.isDigit() }) phoneNumber.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = TopUpScreenSingletons.phoneNumberLabel,
                    placeholder = TopUpScreenSingletons.phoneNumberPlaceholder,
                    leadingIcon = {
                        operatorLogo(operator.value)?.let {
                            // The logo appears only when operatorLogo returns a resource for the
                            // detected operator, and the operator name doubles as its content
                            // description.
                            Image(
                                painter = painterResource(id = it),
                                contentDescription = operator.value,
                                modifier = Modifier.size(28.dp).clip(RoundedCornerShape(4.dp))
                            )
                        }
                    },
                    trailingIcon = {
                        TopUpPhoneTrailingIcons(
                            newContactName, contactSaveResult, showAddContactDialog, phoneNumber, clientName,
                            showClientListDialog, scope, isLoadingClients, topUpService, clients, filteredClients
                        )()
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true
                )
                // Shown while the effect above is loading the name and last operation of a full
                // number.
                if (isLoadingClientInfo.value) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                }
                clientName.value?.let {
                    Text(text = it, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                }
                lastOperation.value?.let {
                    // The last operation's type, amount and date are shown in one line using the
                    // recent-failed label text.
                    Text(
                        text = "${stringResource(R.string.topup_recent_failed_warning_last_operation)}: " +
                            "${it.type} · ${it.amount} ${stringResource(R.string.currency_symbol)} · ${it.date}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Edits go through TopUpAmountChange, unlike the phone field's inline filter.
                OutlinedTextField(
                    value = amount.value,
                    onValueChange = TopUpAmountChange(amount),
                    modifier = Modifier.fillMaxWidth(),
                    label = TopUpScreenSingletons.amountLabel,
                    placeholder = TopUpScreenSingletons.amountPlaceholder,
                    trailingIcon = { TopUpAmountTrailingIcon(amount)() },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each quick button gets its own click and label object built with the same
                    // amount state.
                    listOf(100, 200, 500).forEach { quickAmount ->
                        OutlinedButton(
                            onClick = TopUpSmallQuickAmountClick(quickAmount, amount),
                            modifier = Modifier.weight(1f)
                        ) { TopUpSmallQuickAmountLabel(quickAmount, amount)(this) }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf(1000, 2000, 5000).forEach { quickAmount ->
                        OutlinedButton(
                            onClick = TopUpLargeQuickAmountClick(quickAmount, amount),
                            modifier = Modifier.weight(1f)
                        ) { TopUpLargeQuickAmountLabel(quickAmount, amount)(this) }
                    }
                }
                // Recomputed on every recomposition; it gates the offers and debt-check buttons,
                // while the top-up, bill and international buttons leave their checks to their
                // click handlers.
                val numberReady = phoneNumber.value.length == 10 && operator.value != null
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // No enabled condition; checkAmountLimits, the selected offer and
                    // operationType are handed to TopUpButtonClick.
                    Button(
                        onClick = TopUpButtonClick(checkAmountLimits, selectedOffer, showConfirmationDialog, operationType),
                        modifier = Modifier.weight(1f),
                        content = TopUpScreenSingletons.topUpButtonText
                    )
                    // Disabled while offers load, which together with fetchOffers setting the flag
                    // before launching keeps taps from starting a second fetch.
                    Button(
                        onClick = TopUpOffersButtonClick(fetchOffers),
                        modifier = Modifier.weight(1f),
                        enabled = numberReady && !isLoadingOffers.value
                    ) { TopUpOffersButtonContent(isLoadingOffers)(this) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The bill button gets the same four inputs as the top-up button, through its
                    // own click class.
                    OutlinedButton(
                        onClick = TopUpBillButtonClick(checkAmountLimits, selectedOffer, showConfirmationDialog, operationType),
                        modifier = Modifier.weight(1f),
                        content = TopUpScreenSingletons.billsButtonText
                    )
                    OutlinedButton(
                        onClick = TopUpInternationalButtonClick(checkAmountLimits, selectedOffer, showConfirmationDialog, operationType),
                        modifier = Modifier.weight(1f),
                        content = TopUpScreenSingletons.internationalButtonText
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Disabled during a check, so a second tap cannot launch a parallel request
                    // that would overwrite the message.
                    Button(
                        onClick = TopUpSabbaqliCheckClick(checkSabbaqliDebt),
                        modifier = Modifier.weight(1f),
                        enabled = numberReady && !isSabbaqliCheckLoading.value
                    ) { TopUpSabbaqliCheckButtonContent(isSabbaqliCheckLoading)(this) }
                    // The lookup state is reset before the launch, so the dialog opens in its
                    // loading state instead of showing the previous result.
                    OutlinedButton(
                        onClick = {
                            showLookupDialog.value = true
                            isLoadingLookup.value = true
                            lookupResult.value = null
                            lookupError.value = ""
                            scope.launch {
                                // Gets the number as a plain string read at tap time, so edits
                                // made while it runs do not change the request.
                                TopUpLookupPhoneNumber(
                                    phoneNumber.value, topUpService, getErrorMessage, parseErrorResponse,
                                    lookupResult, lookupError, isLoadingLookup
                                )(this)
                            }
                        },
                        modifier = Modifier.weight(1f),
                        enabled = phoneNumber.value.isNotEmpty(),
                        content = TopUpScreenSingletons.phoneLookupButtonText
                    )
                }
                // The latest debt-check outcome, cleared by the number effect whenever the number
                // changes.
                sabbaqliCheckMessage.value?.let { Text(text = it, fontWeight = FontWeight.Bold) }
            }
        }
        // Holds the invalid-number text from checkAmountLimits and any errors written by
        // TopUpFetchOffers.
        errorMessage.value?.let {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.errorContainer,
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(text = it, modifier = Modifier.padding(12.dp), color = MaterialTheme.colorScheme.onErrorContainer)
            }
        }
    }

    if (showOffersDialog.value) {
        // Chooses which list feeds the offers list; the tab row changes selectedOfferTab.
        val isInternetTab = selectedOfferTab.value == 1
        // Tapping outside and the close icon both use the same close handler.
        Dialog(onDismissRequest = TopUpCloseOffersDialog(showOffersDialog)) {
            Card(shape = RoundedCornerShape(12.dp)) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.topup_available_offers),
                            style = MaterialTheme.typography.titleLarge,
                            modifier = Modifier.weight(1f)
                        )
                        IconButton(
                            onClick = TopUpCloseOffersDialog(showOffersDialog),
                            content = TopUpScreenSingletons.closeIcon
                        )
                    }
                    TabRow(selectedTabIndex = selectedOfferTab.value) { TopUpOfferTabs(selectedOfferTab)() }
                    // The height cap keeps the list inside the dialog and lets it scroll when the
                    // offers run longer.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 420.dp),
                        content = TopUpOffersListContent(
                            offers.value.isNotEmpty(), internetOffers.value.isNotEmpty(),
                            if (isInternetTab) internetOffers.value else offers.value, isInternetTab,
                            operationResult, showResultDialog, selectedOffer, showOffersDialog, showConfirmationDialog
                        )
                    )
                }
            }
        }
    }

    // offer is read once here so the labels and the detail rows below all use the same selection.
    if (showConfirmationDialog.value) {
        val offer = selectedOffer.value
        // Dismissal by back or outside tap is ignored while an operation is running, so the dialog
        // cannot vanish during a submission.
        AlertDialog(
            onDismissRequest = { if (!confirmationLoading.value) showConfirmationDialog.value = false },
            confirmButton = {
                Button(
                    onClick = TopUpConfirmClick(
                        processSelectedOffer, processBillPayment, processInternationalTopUp, processTopUp,
                        confirmationLoading, selectedOffer, operationType
                    ),
                    enabled = !confirmationLoading.value
                ) { TopUpConfirmButtonContent(confirmationLoading)(this) }
            },
            dismissButton = {
                TextButton(
                    onClick = TopUpCancelConfirmationClick(showConfirmationDialog, selectedOffer),
                    enabled = !confirmationLoading.value,
                    content = TopUpScreenSingletons.cancelConfirmationText
                )
            },
            title = TopUpScreenSingletons.confirmOperationTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(text = stringResource(R.string.topup_confirm_details))
                    Text(text = "${stringResource(R.string.topup_label_phone_number)} ${phoneNumber.value}", fontWeight = FontWeight.Bold)
                    // A selected offer wins over operationType; an unknown type is labelled as a
                    // top-up.
                    val typeLabel = when {
                        offer != null -> "${stringResource(R.string.topup_label_offer)}: ${offer.name}"
                        operationType.value == "bill" -> stringResource(R.string.topup_operation_bill)
                        operationType.value == "international" -> stringResource(R.string.topup_operation_international)
                        else -> stringResource(R.string.topup_operation_topup)
                    }
                    Text(text = "${stringResource(R.string.topup_label_type)} $typeLabel (${operator.value ?: ""})", fontWeight = FontWeight.Bold)
                    // The offer's amount takes priority, falling back to the typed amount when no
                    // offer is selected or the offer has none.
                    Text(
                        text = "${stringResource(R.string.topup_label_amount)} ${offer?.amount ?: amount.value} ${stringResource(R.string.currency_symbol)}",
                        fontWeight = FontWeight.Bold
                    )
                    if (offer != null) {
                        // The detail is looked up in the map that matches the offer's kind; a
                        // missing entry leaves every detail null and skips all the rows.
                        val detail = (if (offer.isInternetOffer) internetOfferDetailsMap.value else offerDetailsMap.value)[offer.id]
                        // Only the fields the detail actually has are shown, each with its label.
                        listOf(
                            R.string.topup_label_period to detail?.period,
                            R.string.topup_label_credit to detail?.bonus,
                            R.string.topup_label_internet to detail?.internet,
                            R.string.topup_label_free_voice to detail?.freeVoice,
                            R.string.topup_label_free_facebook to detail?.freeFacebook,
                            R.string.topup_label_free_youtube to detail?.freeYoutube
                        ).forEach { (label, value) ->
                            if (value != null) Text(text = "${stringResource(label)}: $value", style = MaterialTheme.typography.bodySmall)
                        }
                        // Offered only for an offer, and disabled while the operation runs.
                        TextButton(
                            onClick = TopUpBackToOffersClick(showConfirmationDialog, selectedOffer, showOffersDialog),
                            enabled = !confirmationLoading.value,
                            content = TopUpScreenSingletons.backToOffersText
                        )
                    }
                }
            }
        )
    }

    if (showSabbaqliDialog.value) {
        // Read once, so the notice and the pay-both call use the same debt value.
        val debt = sabbaqliDebtAmount.value
        AlertDialog(
            onDismissRequest = { if (!confirmationLoading.value) showSabbaqliDialog.value = false },
            title = TopUpScreenSingletons.sabbaqliDebtTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(text = stringResource(R.string.topup_sabbaqli_debt_notice, debt))
                    // Appears while an operation runs, and the three buttons are disabled at the
                    // same time.
                    if (confirmationLoading.value) CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    // Debt only, or the service alone, which the debt then takes its share of.
                    OutlinedButton(
                        onClick = { processDebtOnlyPayment() },
                        enabled = !confirmationLoading.value,
                        modifier = Modifier.fillMaxWidth(),
                        content = TopUpScreenSingletons.payDebtOnlyText
                    )
                    // Passes choice "3" to processSabbaqliOperation, which closes this dialog once
                    // its call returns.
                    OutlinedButton(
                        onClick = { processSabbaqliOperation("3") },
                        enabled = !confirmationLoading.value,
                        modifier = Modifier.fillMaxWidth(),
                        content = TopUpScreenSingletons.payServiceOnlyText
                    )
                }
            },
            // Pay both: an offer or a top-up goes with the debt; a bill or an international top-up
            // is sent again, now carrying the debt amount.
            confirmButton = {
                Button(
                    onClick = {
                        when {
                            // The checks run in order, so a selected offer is sent as an offer
                            // even when operationType says bill or international.
                            selectedOffer.value != null -> processOfferWithSebbaqli("1", debt)
                            operationType.value == "bill" || operationType.value == "international" -> {
                                // Only this branch closes the dialog before starting the call; the
                                // other two leave it open until their helpers close it.
                                showSabbaqliDialog.value = false
                                if (operationType.value == "bill") processBillPayment() else processInternationalTopUp()
                            }
                            else -> processTopUpWithSebbaqli("1", debt)
                        }
                    },
                    enabled = !confirmationLoading.value,
                    content = TopUpScreenSingletons.payBothText
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showSabbaqliDialog.value = false },
                    enabled = !confirmationLoading.value,
                    content = TopUpScreenSingletons.cancelSabbaqliText
                )
            }
        )
    }

    if (showRecentFailedWarningDialog.value) {
        // May be null; each detail row below is then skipped.
        val failed = recentFailedOperation.value
        // An empty onDismissRequest means back and outside taps do nothing, so the user has to
        // choose proceed or cancel.
        AlertDialog(
            onDismissRequest = {},
            icon = TopUpScreenSingletons.warningIcon,
            title = TopUpScreenSingletons.failedWarningTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(text = stringResource(R.string.topup_recent_failed_warning_body))
                    // The offer name is preferred over the operation type when the failed
                    // operation has one.
                    listOf(
                        R.string.topup_warning_label_type to (failed?.offerName ?: failed?.type),
                        R.string.topup_warning_label_amount to failed?.amount?.toString(),
                        R.string.topup_warning_label_status to failed?.status,
                        R.string.topup_warning_label_date to failed?.date,
                        R.string.topup_warning_label_message to failed?.message
                    ).forEach { (label, value) ->
                        if (value != null) Text(text = "${stringResource(label)}: $value", style = MaterialTheme.typography.bodySmall)
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = TopUpWarningProceedClick(
                        sendOfferRequest, sendTopUpRequest, pendingWarningAction, pendingOfferRequest,
                        pendingTopUpRequest, warningProceedLoading
                    ),
                    enabled = !warningProceedLoading.value
                ) { TopUpWarningProceedButtonContent(warningProceedLoading)(this) }
            },
            dismissButton = {
                TextButton(
                    onClick = TopUpWarningCancelClick(
                        showRecentFailedWarningDialog, recentFailedOperation, pendingWarningAction,
                        pendingOfferRequest, pendingTopUpRequest
                    ),
                    enabled = !warningProceedLoading.value,
                    content = TopUpScreenSingletons.cancelWarningText
                )
            }
        )
    }

    // Copied into a local so the null test below smart-casts it for the dialog body.
    val result = operationResult.value
    // Held back while the SABBAQLI dialog is open, so a result set during that flow appears only
    // once that dialog closes.
    if (showResultDialog.value && result != null && !showSabbaqliDialog.value) {
        // One handler serves both dismissal and the close button; it receives the number, amount,
        // offer and type states along with the result flags.
        val onClose = TopUpCloseResultDialog(
            operationResult, showResultDialog, sabbaqliDebtAmount, phoneNumber, amount, selectedOffer, operationType
        )
        AlertDialog(
            onDismissRequest = onClose,
            title = {
                Text(
                    text = stringResource(if (result.success) R.string.topup_success else R.string.topup_operation_failed),
                    color = if (result.success) green else MaterialTheme.colorScheme.error
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The message comes from the operation helper, for example the partial-top-up
                    // text or a parsed server error.
                    Text(text = result.message)
                    val currency = stringResource(R.string.currency_symbol)
                    // Amount, gain and new balance are each shown only when the result carries
                    // them, which in the flow shown is on success.
                    result.amount?.let { Text(text = "${stringResource(R.string.topup_label_amount)} $it $currency") }
                    result.userGain?.let { Text(text = "${stringResource(R.string.topup_label_your_gain)} $it $currency") }
                    result.newBalance?.let { Text(text = "${stringResource(R.string.topup_label_new_balance)} $it $currency") }
                }
            },
            confirmButton = { TextButton(onClick = onClose, content = TopUpScreenSingletons.closeResultText) }
        )
    }

    // Destructures the title and message that checkAmountLimits set; both close paths set the
    // value back to null.
    amountLimitDialog.value?.let { (title, message) ->
        AlertDialog(
            onDismissRequest = { amountLimitDialog.value = null },
            title = { Text(text = title) },
            text = { Text(text = message) },
            confirmButton = {
                TextButton(onClick = { amountLimitDialog.value = null }, content = TopUpScreenSingletons.closeAmountLimitText)
            }
        )
    }

    if (showLookupDialog.value) {
        AlertDialog(
            onDismissRequest = { showLookupDialog.value = false },
            title = TopUpScreenSingletons.phoneLookupTitle,
            text = {
                val sources = lookupResult.value
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Loading is checked first, then an error, so an error text wins over a null
                    // or empty result map.
                    when {
                        // While isLoadingLookup is true, neither an error nor results are shown.
                        isLoadingLookup.value -> Text(text = stringResource(R.string.topup_looking_up))
                        lookupError.value.isNotEmpty() -> Text(text = lookupError.value, color = MaterialTheme.colorScheme.error)
                        // Both a null map and an empty one show the no-results text.
                        sources.isNullOrEmpty() -> Text(text = stringResource(R.string.topup_no_results_for_number))
                        else -> sources.forEach { (source, value) -> Text(text = "$source: $value") }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showLookupDialog.value = false }, content = TopUpScreenSingletons.closeLookupText)
            }
        )
    }

    if (showClientListDialog.value) {
        // Closing only hides the dialog; the filter, the search text and the loaded lists stay for
        // the next opening.
        AlertDialog(
            onDismissRequest = { writeShowClientListDialog(showClientListDialog, false) },
            title = TopUpScreenSingletons.clientSelectionTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The ALL and MOBILIS chips write the filter inline, while DJEZZY and
                        // OOREDOO use their own click and icon classes.
                        FilterChip(
                            selected = readActiveFilter(activeFilter) == OperatorFilterType.ALL,
                            onClick = { writeActiveFilter(activeFilter, OperatorFilterType.ALL) },
                            label = TopUpScreenSingletons.allFilterLabel
                        )
                        FilterChip(
                            selected = readActiveFilter(activeFilter) == OperatorFilterType.MOBILIS,
                            onClick = { writeActiveFilter(activeFilter, OperatorFilterType.MOBILIS) },
                            label = TopUpScreenSingletons.mobilisFilterLabel
                        )
                        FilterChip(
                            selected = readActiveFilter(activeFilter) == OperatorFilterType.DJEZZY,
                            onClick = TopUpDjezzyFilterClick(activeFilter),
                            label = TopUpScreenSingletons.djezzyFilterLabel,
                            leadingIcon = { TopUpDjezzyFilterIcon(djezzyColor, activeFilter)() }
                        )
                        FilterChip(
                            selected = readActiveFilter(activeFilter) == OperatorFilterType.OOREDOO,
                            onClick = TopUpOoredooFilterClick(activeFilter),
                            label = TopUpScreenSingletons.ooredooFilterLabel,
                            leadingIcon = { TopUpOoredooFilterIcon(ooredooColor, activeFilter)() }
                        )
                    }
                    // The search text is read through readSearchQuery; edits go to
                    // TopUpClientSearchChange together with the lists.
                    OutlinedTextField(
                        value = readSearchQuery(searchQuery),
                        onValueChange = TopUpClientSearchChange(searchQuery, clients, filteredClients),
                        modifier = Modifier.fillMaxWidth(),
                        label = TopUpScreenSingletons.searchClientLabel,
                        leadingIcon = TopUpScreenSingletons.searchIcon,
                        singleLine = true
                    )
                    // Loading is checked first, then an empty full list, then an empty filtered
                    // list, so each case gets its own message.
                    when {
                        isLoadingClients.value -> Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                        // Empty here means no clients are loaded at all, as opposed to none
                        // matching the filter.
                        readClients(clients).isEmpty() -> Text(text = stringResource(R.string.topup_no_clients_found))
                        filteredClients.value.isEmpty() -> Text(text = stringResource(R.string.topup_no_matching_clients))
                        else -> LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                            // Items come from filteredClients, which the filtering effect and
                            // fetchClients keep up to date.
                            items(filteredClients.value) { client ->
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // Picking a client goes through TopUpPickClientClick with the
                                    // phone number and the list dialog's flag.
                                    TextButton(
                                        onClick = TopUpPickClientClick(client, phoneNumber, showClientListDialog),
                                        modifier = Modifier.weight(1f)
                                    ) {
                                        Column(modifier = Modifier.fillMaxWidth()) {
                                            Text(text = client.name, fontWeight = FontWeight.Bold)
                                            Text(text = client.number, style = MaterialTheme.typography.bodySmall)
                                        }
                                    }
                                    // The edit handler gets the client plus the edit fields, the
                                    // error and the dialog flag.
                                    IconButton(
                                        onClick = TopUpEditClientClick(
                                            client, editingClient, editClientName, editClientNumber, editClientError, showEditClientDialog
                                        ),
                                        content = TopUpScreenSingletons.editClientIcon
                                    )
                                }
                            }
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { writeShowClientListDialog(showClientListDialog, false) },
                    content = TopUpScreenSingletons.closeClientListText
                )
            }
        )
    }

    if (showAddContactDialog.value) {
        // Derived from the literal "success" that TopUpSaveContact writes; any other non-null text
        // counts as an error.
        val saved = contactSaveResult.value == "success"
        AlertDialog(
            onDismissRequest = { if (!isSavingContact.value) showAddContactDialog.value = false },
            title = TopUpScreenSingletons.addContactTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The number being saved is shown read-only, since the request takes it from
                    // phoneNumber.
                    Text(text = phoneNumber.value, fontWeight = FontWeight.Bold)
                    OutlinedTextField(
                        value = newContactName.value,
                        onValueChange = { newContactName.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = TopUpScreenSingletons.contactNameLabel,
                        singleLine = true
                    )
                    contactSaveResult.value?.let {
                        Text(
                            text = if (saved) stringResource(R.string.topup_contact_saved) else it,
                            color = if (saved) green else MaterialTheme.colorScheme.error
                        )
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (saved) {
                            // After a successful save the same button closes the dialog instead of
                            // saving again.
                            showAddContactDialog.value = false
                        } else if (newContactName.value.isBlank()) {
                            // A blank name never reaches the server; the message shows in the
                            // error colour because it is not "success".
                            contactSaveResult.value = context.getString(R.string.topup_name_required)
                        } else {
                            // The name is trimmed, so surrounding spaces are not saved; on success
                            // TopUpSaveContact also sets clientName and reloads the client list.
                            scope.launch {
                                TopUpSaveContact(
                                    topUpService, newContactName.value.trim(), phoneNumber.value, parseErrorResponse,
                                    isSavingContact, contactSaveResult, clientName, scope, isLoadingClients, clients, filteredClients
                                )(this)
                            }
                        }
                    },
                    enabled = !isSavingContact.value
                ) {
                    // The label follows the same priority: close after success, the saving text
                    // while a save runs, otherwise save.
                    Text(
                        text = stringResource(
                            when {
                                saved -> R.string.topup_close
                                isSavingContact.value -> R.string.topup_saving_contact
                                else -> R.string.topup_save
                            }
                        )
                    )
                }
            },
            dismissButton = {
                if (!saved) {
                    // Hidden after a successful save, leaving the close button as the only way
                    // out.
                    TextButton(
                        onClick = { showAddContactDialog.value = false },
                        enabled = !isSavingContact.value,
                        content = TopUpScreenSingletons.cancelAddContactText
                    )
                }
            }
        )
    }

    if (showEditClientDialog.value) {
        // Back and outside taps are ignored while an update is running.
        AlertDialog(
            onDismissRequest = { if (!isUpdatingClient.value) writeShowEditClientDialog(showEditClientDialog, false) },
            title = TopUpScreenSingletons.editClientTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = editClientName.value,
                        onValueChange = { writeEditClientName(editClientName, it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = TopUpScreenSingletons.editClientNameLabel,
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = editClientNumber.value,
                        onValueChange = { if (it.all { ch -> ch.isDigit() }) writeEditClientNumber(editClientNumber, it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = TopUpScreenSingletons.editClientNumberLabel,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        singleLine = true
                    )
                    // Shows the validation and server errors set by the save handler.
                    editClientError.value?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val client = editingClient.value
                        when {
                            // With no client being edited the dialog just closes; otherwise a
                            // blank name and a wrong length are reported before any request.
                            client == null -> writeShowEditClientDialog(showEditClientDialog, false)
                            editClientName.value.isBlank() ->
                                writeEditClientError(editClientError, context.getString(R.string.topup_name_required))
                            editClientNumber.value.length != 10 ->
                                writeEditClientError(editClientError, context.getString(R.string.topup_invalid_number_format))
                            else -> scope.launch {
                                // Set inside the coroutine, so the save button becomes disabled
                                // once the coroutine starts, not on the tap itself.
                                isUpdatingClient.value = true
                                try {
                                    // The client is updated by its id with the trimmed name and
                                    // the number as typed.
                                    val response = topUpService.updateClient(
                                        client.id, mapOf("name" to editClientName.value.trim(), "number" to editClientNumber.value)
                                    )
                                    if (response.isSuccessful) {
                                        // The dialog closes before the list is reloaded, so the
                                        // reload's spinner shows in the client list dialog.
                                        writeShowEditClientDialog(showEditClientDialog, false)
                                        fetchClients(scope, isLoadingClients, topUpService, clients, filteredClients)
                                    } else {
                                        // The server's error goes through parseErrorResponse and
                                        // stays in the dialog so the user can correct the entry.
                                        writeEditClientError(editClientError, parseErrorResponse(response.errorBody()?.string(), response.code()))
                                    }
                                } catch (e: Exception) {
                                    // Exceptions are shown with the update-failed prefix and the
                                    // exception text.
                                    writeEditClientError(editClientError, "${context.getString(R.string.topup_update_failed)}: ${e.message}")
                                } finally {
                                    // Re-enables the buttons and dismissal on every path.
                                    isUpdatingClient.value = false
                                }
                            }
                        }
                    },
                    enabled = !isUpdatingClient.value
                ) {
                    // The label swaps to the updating text while the request is running.
                    Text(text = stringResource(if (isUpdatingClient.value) R.string.topup_updating_client else R.string.topup_save))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { writeShowEditClientDialog(showEditClientDialog, false) },
                    enabled = !isUpdatingClient.value,
                    content = TopUpScreenSingletons.cancelEditClientText
                )
            }
        )
    }
}

/** One offer of the offers dialog: its name and price, validity and description. */
@Composable
internal fun OfferItem(offer: Offer, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = RoundedCornerShape(8.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // weight(1f) lets the name take the free width, pushing the price to the right
                // edge.
                Text(text = offer.name, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // An offer without an amount shows "-" in place of the price.
                Text(text = "${offer.amount ?: "-"} ${stringResource(R.string.currency_symbol)}", color = MaterialTheme.colorScheme.primary)
            }
            // Validity and description rows are only shown when the offer has them.
            offer.validity?.let { Text(text = "${stringResource(R.string.topup_valid_for)} $it", style = MaterialTheme.typography.bodySmall) }
            offer.description?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/** Loads the seller's saved clients into both lists; a failure keeps the lists as they were. */
internal fun fetchClients(
    scope: CoroutineScope,
    isLoadingClients: MutableState<Boolean>,
    topUpService: TopUpService,
    clients: MutableState<List<Client>>,
    filteredClients: MutableState<List<Client>>
) {
    // Set before the launch, so the caller sees loading at once; this function returns without
    // waiting for the request.
    isLoadingClients.value = true
    scope.launch {
        try {
            val response = topUpService.getClients()
            if (response.isSuccessful) {
                // A successful response with no body empties both lists, and resetting
                // filteredClients to the full list is then refined by the filtering effect, since
                // clients is one of its keys.
                clients.value = response.body() ?: emptyList()
                filteredClients.value = clients.value
            }
        } catch (e: Exception) {
            // An exception or a non-2xx response leaves both lists unchanged and only clears the
            // loading flag.
            android.util.Log.e("TopUpScreen", "Error fetching clients", e)
        } finally {
            isLoadingClients.value = false
        }
    }
}

/** Stores the search text; the dialog's effect then filters the clients by operator and text. */
internal fun filterClients(
    searchQuery: MutableState<String>,
    clients: MutableState<List<Client>>,
    filteredClients: MutableState<List<Client>>,
    query: String
) {
    searchQuery.value = query
    // Filters by text alone: an empty query keeps everything, a name matches ignoring case and a
    // number by substring, so "ali" finds "Ali" and "0555" finds any number containing it.
    filteredClients.value = clients.value.filter {
        query.isEmpty() || it.name.contains(query, ignoreCase = true) || it.number.contains(query)
    }
}

/**
 * Each helper below reads or assigns one MutableState value and does nothing more.
 */
internal fun readActiveFilter(state: MutableState<OperatorFilterType>): OperatorFilterType = state.value
internal fun writeActiveFilter(state: MutableState<OperatorFilterType>, value: OperatorFilterType) { state.value = value }
internal fun readClients(state: MutableState<List<Client>>): List<Client> = state.value
internal fun readSearchQuery(state: MutableState<String>): String = state.value
internal fun writeFilteredClients(state: MutableState<List<Client>>, value: List<Client>) { state.value = value }
internal fun writePhoneNumber(state: MutableState<String>, value: String) { state.value = value }
internal fun writeShowClientListDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writeEditingClient(state: MutableState<Client?>, value: Client) { state.value = value }
internal fun writeEditClientName(state: MutableState<String>, value: String) { state.value = value }
internal fun writeEditClientNumber(state: MutableState<String>, value: String) { state.value = value }
internal fun writeEditClientError(state: MutableState<String?>, value: String?) { state.value = value }
internal fun writeShowEditClientDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
