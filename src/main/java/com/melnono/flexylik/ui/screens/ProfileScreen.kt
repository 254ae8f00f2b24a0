/*
 * Renders the profile tab from the view model's collected state, asks for fresh profile and
 * balance data on entry, and uses keyed effects to turn one-shot state fields (a checkout URL,
 * payment, conversion and credit errors, the logout-after-revoke flag) into actions, clearing most
 * of them afterwards. The screen owns the remembered dialog flags, the language state, the
 * coroutine scope and the snackbar host, and hands them to the card classes, which read the shared
 * State inside their own invoke. Three amount dialogs share AmountDialog, which differs per use
 * only in its check function: that function maps an entered amount to an error string resource id,
 * or to null when the amount is accepted. paymentAmountError holds the online payment bounds and
 * the debt limit.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melnono.flexylik.R
import com.melnono.flexylik.utils.LocaleHelper
import com.melnono.flexylik.viewmodel.ProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Bounds of an online payment, as the payment dialog's quick amounts give them (100 to 50000 DA). */
private const val PAYMENT_MIN_AMOUNT = 100.0
/**
 * Both bounds are inclusive: paymentAmountError rejects only amounts strictly below the minimum or
 * strictly above the maximum, so exactly 100.0 and 50000.0 pass.
 */
private const val PAYMENT_MAX_AMOUNT = 50000.0

/**
 * The Profile tab: who I am, my balances with gain conversion, online payment and additional
 * credit, the language, my sessions and logout. Revoking this device's session logs the app out;
 * a checkout's URL is opened in the browser.
 */
@Composable
fun ProfileScreen(viewModel: ProfileViewModel, onLogout: () -> Unit, snackbarHostState: SnackbarHostState) {
    // The context is used to read the stored language, to start the browser for a checkout and to
    // apply a new locale from the language menu.
    val context = LocalContext.current
    // Collection follows the lifecycle, so state emitted while the screen is stopped is picked up
    // when it resumes.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val coroutineScope = rememberCoroutineScope()
    // Each dialog has its own flag, remembered here so that the cards that open a dialog and the
    // dialog that closes it write the same holder.
    val showAddBalanceDialog = remember { mutableStateOf(false) }
    val showPayDebtDialog = remember { mutableStateOf(false) }
    val showAdditionalCreditDialog = remember { mutableStateOf(false) }
    val showConvertGainsDialog = remember { mutableStateOf(false) }
    val expanded = remember { mutableStateOf(false) }
    // The stored language seeds this state only once; after that, only the language menu items
    // write it.
    val currentLanguage = remember { mutableStateOf(LocaleHelper.getLanguage(context)) }
    // Resolved during composition because the convert button's click handler cannot call
    // stringResource, which is composable.
    val gainConversionBlockedMessage = stringResource(R.string.profile_convert_gains_blocked)
    val state = uiState.value

    // Keyed on Unit, so both refreshes run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshProfile()
        viewModel.refreshBalance()
    }
    LaunchedEffect(state.shouldLogoutAfterSessionRevoke) {
        if (state.shouldLogoutAfterSessionRevoke) {
            // The flag is consumed before onLogout, so it is reset in the view model even if
            // onLogout takes this screen out of composition.
            viewModel.consumeLogoutAfterSessionRevoke()
            onLogout()
        }
    }
    // The messages are shown in the screen's scope: clearing them restarts these effects.
    LaunchedEffect(state.checkoutUrl, state.paymentError) {
        // A checkout URL is handed to whatever activity handles ACTION_VIEW for it, which is
        // normally a browser.
        state.checkoutUrl?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        state.paymentError?.let { coroutineScope.launch { snackbarHostState.showSnackbar(it) } }
        // Cleared only when something was set, so the first run, with both fields null, does not
        // call into the view model.
        if (state.checkoutUrl != null || state.paymentError != null) viewModel.clearPaymentState()
    }
    LaunchedEffect(state.isConverting, state.error) {
        // The error is held back while a conversion runs and shown once isConverting turns false.
        // The snackbar runs in this effect's coroutine, so a change to either key cancels it, and
        // the error is not cleared here.
        if (!state.isConverting) state.error?.let { snackbarHostState.showSnackbar(it) }
    }
    LaunchedEffect(state.additionalCreditError) {
        state.additionalCreditError?.let {
            coroutineScope.launch { snackbarHostState.showSnackbar(it) }
            // Cleared right after the snackbar is launched in the screen scope; the restart this
            // causes only sees a null error and does nothing.
            viewModel.clearAdditionalCreditMessage()
        }
    }

    // The same snackbarHostState serves the effects above and the blocked-conversion message
    // raised from the gains card.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        ProfileScreenContent(
            padding, showAdditionalCreditDialog, onLogout, viewModel, uiState, showAddBalanceDialog,
            showPayDebtDialog, expanded, currentLanguage, context, coroutineScope, snackbarHostState,
            gainConversionBlockedMessage, showConvertGainsDialog
        )()
    }

    // Both the outside tap and the cancel button close the dialog through the same dismiss
    // callback.
    if (showConvertGainsDialog.value) {
        AlertDialog(
            onDismissRequest = ProfileConvertGainsDialogDismiss(showConvertGainsDialog),
            title = { Text(stringResource(R.string.profile_convert_gains)) },
            text = { Text(stringResource(R.string.profile_convert_confirmation)) },
            confirmButton = {
                TextButton(onClick = ConvertGainsClick(viewModel, showConvertGainsDialog)) { Text(stringResource(R.string.profile_convert)) }
            },
            dismissButton = {
                TextButton(onClick = ProfileConvertGainsDialogDismiss(showConvertGainsDialog)) { Text(stringResource(R.string.profile_cancel)) }
            }
        )
    }
    if (showAddBalanceDialog.value) {
        // No debt is passed, so only the amount bounds apply: 99 gives the minimum error, 50001
        // the maximum error and 250 passes. With this list, only 100, 5000 and 10000 become chips,
        // because AmountDialog takes the first three.
        AmountDialog(stringResource(R.string.payment_add_balance_title), null, stringResource(R.string.payment_go_to_payment),
            quickAmounts = listOf(100, 5000, 10000, 20000, 50000), show = showAddBalanceDialog,
            check = { paymentAmountError(it, null) }) { viewModel.createPaymentCheckout(it, "add_balance") }
    }
    if (showPayDebtDialog.value) {
        // A null unpaid balance is treated as 0.0 both in the subtitle and in the check.
        val debt = state.unpaidBalance ?: 0.0
        AmountDialog(stringResource(R.string.payment_pay_debt_title), "${stringResource(R.string.profile_unpaid)}: ${money(debt)}",
            stringResource(R.string.payment_go_to_payment), quickAmounts = emptyList(), show = showPayDebtDialog,
            check = { paymentAmountError(it, debt) }) { viewModel.createPaymentCheckout(it, "pay_debt") }
    }
    if (showAdditionalCreditDialog.value) {
        // Read when the dialog composes, so the limit shown and the limit checked come from the
        // same state snapshot.
        val max = state.additionalCreditMaxAllowed
        AmountDialog(stringResource(R.string.payment_additional_credit_title),
            "${stringResource(R.string.payment_additional_credit_limit)}: ${money(max)}",
            stringResource(R.string.payment_confirm), quickAmounts = emptyList(), show = showAdditionalCreditDialog,
            check = {
                when {
                    it == null -> R.string.payment_error_invalid_amount
                    // Additional credit has no 100 floor: any positive amount up to max passes.
                    // With max 2000.0, 0 gives the minimum error, 0.01 passes and 2500 gives the
                    // maximum error.
                    it <= 0.0 -> R.string.payment_error_min_amount_additional_credit
                    it > max -> R.string.payment_error_max_amount_additional_credit
                    else -> null
                }
            }) { viewModel.requestAdditionalCredit(it) }
    }
}

/** Why an online payment of that amount can't be made (null when it can); a debt payment can't exceed the debt. */
private fun paymentAmountError(amount: Double?, debt: Double?): Int? = when {
    // The branches are checked in order and the first match wins. With debt 300.0: null gives the
    // invalid-amount error, 50 the minimum error, 60000 the maximum error before the debt is
    // compared, 350 the debt error, and 250 gives null.
    amount == null -> R.string.payment_error_invalid_amount
    amount < PAYMENT_MIN_AMOUNT -> R.string.payment_error_min_amount
    amount > PAYMENT_MAX_AMOUNT -> R.string.payment_error_max_amount
    debt != null && amount > debt -> R.string.payment_error_debt_exceeded
    else -> null
}

/**
 * Null is shown as zero and two decimals are kept, so 12.5 gives "12.50 DA". String.format uses
 * the default locale, so the decimal separator follows it.
 */
private fun money(amount: Double?): String = String.format("%.2f DA", amount ?: 0.0)

/** Asks for an amount; confirm runs onConfirm only when check finds nothing wrong with it, then closes. */
@Composable
private fun AmountDialog(
    title: String,
    subtitle: String?,
    confirmLabel: String,
    quickAmounts: List<Int>,
    show: MutableState<Boolean>,
    check: (Double?) -> Int?,
    onConfirm: (Double) -> Unit
) {
    // Both states live only while the dialog is composed; the caller shows it only while its flag
    // is true, so each reopening starts with empty text and no error.
    val amount = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<Int?>(null) }
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                subtitle?.let { Text(it) }
                // Any edit clears the shown error, so a message never stays next to text it was
                // not computed for.
                OutlinedTextField(
                    value = amount.value,
                    onValueChange = { amount.value = it; error.value = null },
                    label = { Text(stringResource(R.string.payment_amount)) },
                    placeholder = { Text(stringResource(R.string.payment_amount_hint)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true
                )
                if (quickAmounts.isNotEmpty()) {
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // At most three chips are shown. A chip writes its integer as the field
                        // text, for example "5000", which then goes through the same parsing as
                        // typed input.
                        quickAmounts.take(3).forEach { q -> AssistChip(onClick = { amount.value = q.toString() }, label = { Text("$q") }) }
                    }
                }
                // The error is stored as a resource id and resolved here, so the message follows
                // the current language.
                error.value?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val value = amount.value.trim().toDoubleOrNull()
                error.value = check(value)
                if (error.value == null && value != null) {
                    onConfirm(value)
                    show.value = false
                }
            }) { Text(confirmLabel) }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text(stringResource(R.string.payment_cancel)) } }
    )
}

/** The language card: the current language, and a menu of en, fr and ar-DZ that switches the app. */
internal class LanguageCardContent(
    private val expanded: MutableState<Boolean>,
    private val currentLanguage: MutableState<String>,
    private val context: Context
) {
    /**
     * Reads expanded and currentLanguage during composition, so a write from a menu item or a
     * dismiss recomposes this card.
     */
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.language_selection), modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            Box {
                TextButton(onClick = { expanded.value = true }) {
                    // Only "fr" and "ar-DZ" have their own labels; any other stored tag, including
                    // "en", is labelled English.
                    Text(
                        stringResource(
                            when (currentLanguage.value) {
                                "fr" -> R.string.language_fr
                                "ar-DZ" -> R.string.language_ar
                                else -> R.string.language_en
                            }
                        )
                    )
                }
                // The Box anchors the menu to the button. The content lambda passes its
                // ColumnScope receiver on to the menu items.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = ProfileLanguageMenuDismiss(expanded),
                    content = { ProfileLanguageMenuItems(context, currentLanguage, expanded)(this) }
                )
            }
        }
    }
}

/** The balances card: balance, gain with its convert button, and unpaid balance. */
internal class GainsCardContent(
    private val uiState: State<ProfileViewModel.ProfileUiState>,
    private val viewModel: ProfileViewModel,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val gainConversionBlockedMessage: String,
    private val showConvertGainsDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading uiState here subscribes this card to state changes, so the balances update
        // without the screen passing a new snapshot.
        val state = uiState.value
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("${stringResource(R.string.profile_balance)}: ${money(state.balance)}", style = MaterialTheme.typography.titleMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${stringResource(R.string.profile_gain)}: ${money(state.gain)}", modifier = Modifier.weight(1f))
                Text(stringResource(R.string.profile_convert_gains), style = MaterialTheme.typography.labelSmall)
                // The button gets the State holder, not the snapshot, so its click tests the debt
                // rule against the values current at click time.
                ProfileConvertGainsButton(
                    coroutineScope, uiState, snackbarHostState, gainConversionBlockedMessage, showConvertGainsDialog
                )()
            }
            // A null unpaid balance is shown as 0.00 DA through money.
            Text("${stringResource(R.string.profile_unpaid)}: ${money(state.unpaidBalance)}")
        }
    }
}

/** The account card: username, number and role, then the active sessions with their revoke buttons. */
internal class AccountCardContent(
    private val viewModel: ProfileViewModel,
    private val uiState: State<ProfileViewModel.ProfileUiState>
) {
    @Composable
    operator fun invoke() {
        val state = uiState.value
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.profile_account_info), style = MaterialTheme.typography.titleMedium)
            // Missing account fields are shown as an empty value after the label, not as "null".
            Text("${stringResource(R.string.profile_username)}: ${state.username ?: ""}")
            Text("${stringResource(R.string.profile_user_number)}: ${state.userNumber ?: ""}")
            Text("${stringResource(R.string.profile_role)}: ${state.userRole ?: ""}")
            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.profile_active_sessions_title), style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                TextButton(onClick = { viewModel.refreshActiveSessions() }) { Text(stringResource(R.string.profile_refresh)) }
            }
            Text(stringResource(R.string.profile_active_sessions_subtitle), style = MaterialTheme.typography.bodySmall)
            // A sessions error is shown above the list, and any sessions already loaded are still
            // listed below it.
            state.sessionsError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            when {
                // The loading text shows only when there is nothing to list yet. A reload with
                // sessions present keeps the old list and shows no text, and an empty list that is
                // not loading shows the empty text.
                state.isSessionsLoading && state.activeSessions.isEmpty() -> Text(stringResource(R.string.profile_active_sessions_loading))
                state.activeSessions.isEmpty() -> Text(stringResource(R.string.profile_active_sessions_empty))
            }
            state.activeSessions.forEach { session ->
                HorizontalDivider()
                Text(
                    stringResource(if (session.isCurrent) R.string.profile_session_current else R.string.profile_session_active),
                    style = MaterialTheme.typography.titleSmall
                )
                Text("${stringResource(R.string.profile_session_login_at)}: ${session.createdAt ?: ""}", style = MaterialTheme.typography.bodySmall)
                Text("${stringResource(R.string.profile_session_login_ip)}: ${session.loginIp ?: ""}", style = MaterialTheme.typography.bodySmall)
                Text("${stringResource(R.string.profile_session_last_seen)}: ${session.lastSeenAt ?: ""}", style = MaterialTheme.typography.bodySmall)
                Text("${stringResource(R.string.profile_session_expires_at)}: ${session.expiresAt ?: ""}", style = MaterialTheme.typography.bodySmall)
                // A single revoke in progress disables the revoke button of every session. On the
                // current session, the same call is labelled as logging out this device.
                TextButton(onClick = { viewModel.revokeSession(session.sessionId) }, enabled = !state.isRevokingSession) {
                    Text(stringResource(if (session.isCurrent) R.string.profile_session_logout_this_device else R.string.profile_session_revoke))
                }
            }
            // The bulk revoke shows only when at least one session is not the current one; a list
            // holding only this device hides it.
            if (state.activeSessions.any { !it.isCurrent }) {
                OutlinedButton(
                    onClick = { viewModel.revokeOtherSessions() },
                    enabled = !state.isRevokingOtherSessions,
                    modifier = Modifier.fillMaxWidth()
                ) { Text(stringResource(R.string.profile_revoke_other_sessions)) }
            }
        }
    }
}
