/*
 * Shows a list of account transactions with swipe-to-refresh, and formats each transaction as a
 * card. The screen composable builds a transaction service and a view model once, reads the view
 * model's uiState, and passes that state, a bundle of localized strings and the view model to a
 * SwipeRefresh whose callback and content come from TransactionsRefresh and
 * TransactionsHistoryContent. TransactionItem draws one card from a Transaction. It uses pure
 * helpers that pick badge text and colors from gateway and payment flags before falling back to
 * the transaction type, map status strings, and convert UTC timestamps for display.
 * provideTransactionsViewModelFactory offers a second way to build the same view model through
 * ViewModelProvider.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.Transaction
import com.melnono.flexylik.model.TransactionType
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Entry composable for the history screen; onBackClick is wired only to the top bar's back arrow.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransactionsHistoryScreen(
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    // remember with no keys keeps this service for as long as this call stays in the composition,
    // so recompositions reuse it; leaving the composition creates a new one.
    val transactionService = remember {
        AppContainer.provideTransactionService(context)
    }

    // This view model is held by remember rather than by a ViewModelStore, so it is rebuilt
    // whenever the service above is rebuilt, and it does not outlive the composition.
    val viewModel = remember {
        TransactionsViewModel(transactionService)
    }

    // Delegating with by means uiState is a Compose State, so reading isRefreshing below makes
    // this screen recompose when the view model publishes a new state.
    val uiState by viewModel.uiState
    val strings = rememberTransactionStrings()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(strings.title) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.scanner_back))
                    }
                }
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // The refresh spinner mirrors uiState.isRefreshing. The content lambda receives the
            // State object itself, not the unwrapped value read above.
            SwipeRefresh(
                state = rememberSwipeRefreshState(isRefreshing = uiState.isRefreshing),
                onRefresh = TransactionsRefresh(viewModel),
                content = { TransactionsHistoryContent(viewModel.uiState, strings, viewModel) }
            )
        }
    }
}
/**
 * Resolves every label once through the current Context. Keying remember on context means a
 * different Context, such as a recreated activity, resolves the strings again.
 */
@Composable
private fun rememberTransactionStrings(): TransactionStrings {
    val context = LocalContext.current
    return remember(context) {
        TransactionStrings(
            title = context.getString(R.string.transactions_title),
            loading = context.getString(R.string.transactions_loading),
            noTransactions = context.getString(R.string.transactions_no_transactions),
            retry = context.getString(R.string.transactions_retry),
            error = context.getString(R.string.transactions_error),
            previous = context.getString(R.string.transactions_previous),
            next = context.getString(R.string.transactions_next),
            date = context.getString(R.string.transactions_date),
            amount = context.getString(R.string.transactions_amount),
            balanceBefore = context.getString(R.string.transactions_balance_before),
            balanceAfter = context.getString(R.string.transactions_balance_after),
            debtBefore = context.getString(R.string.transactions_debt_before),
            debtAfter = context.getString(R.string.transactions_debt_after),
            type = context.getString(R.string.transactions_type),
            status = context.getString(R.string.transactions_status),
            reference = context.getString(R.string.transactions_reference),
            gateway = context.getString(R.string.transactions_gateway),
            payment = context.getString(R.string.transactions_payment),
            gain = context.getString(R.string.transactions_gain),
            sentToUser = context.getString(R.string.transactions_sent_to_user),
            paidFund = context.getString(R.string.transactions_paid_fund),
            refund = context.getString(R.string.transactions_refund),
            adminAdjustment = context.getString(R.string.transactions_admin_adjustment),
            unpaidFund = context.getString(R.string.transactions_unpaid_fund),
            chargilyTopup = context.getString(R.string.transactions_chargily_topup),
            sofizpayTopup = context.getString(R.string.transactions_sofizpay_topup),
            chargilyDebtPayment = context.getString(R.string.transactions_chargily_debt_payment),
            sofizpayDebtPayment = context.getString(R.string.transactions_sofizpay_debt_payment),
            completed = context.getString(R.string.transactions_completed),
            pending = context.getString(R.string.transactions_pending),
            failed = context.getString(R.string.transactions_failed),
            cancelled = context.getString(R.string.transactions_cancelled),
            unknown = context.getString(R.string.transactions_unknown),
        )
    }
}
/**
 * Both override parameters let a caller supply before-values that it worked out elsewhere. When
 * they are null, the transaction's own fields are used.
 */
@Composable
internal fun TransactionItem(
    transaction: Transaction,
    strings: TransactionStrings,
    balanceBeforeOverride: Double? = null,
    debtBeforeOverride: Double? = null
    ) {
    // Fallback chain: the override, then balanceBefore, then balanceAfter. For example, with no
    // override, balanceBefore null and balanceAfter 120.0, both balance texts show 120.00 DA.
    val balanceBefore = balanceBeforeOverride ?: transaction.balanceBefore ?: transaction.balanceAfter
    val debtBefore = debtBeforeOverride ?: transaction.unpaidBalanceBefore ?: transaction.unpaidBalanceAfter
    // Because debtBefore falls back to the after value and debtAfter falls back to the before
    // value, one known debt field fills both sides. Both stay null only when neither field is set.
    val debtAfter = transaction.unpaidBalanceAfter ?: transaction.unpaidBalanceBefore

    // The whole card is clickable and uses the shared TransactionsItemClick handler, so no
    // per-transaction data reaches the click.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = TransactionsItemClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp,
        ),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "${if (transaction.amount >= 0) "+" else ""}${"%.2f".format(transaction.amount)} DA",
                    style = MaterialTheme.typography.titleMedium,
                    color = when {
                        // Positive amounts are green and negative amounts are red. Zero uses the
                        // theme's onSurface color.
                        transaction.amount > 0 -> Color(0xFF4CAF50)
                        transaction.amount < 0 -> Color(0xFFF44336)
                        else -> MaterialTheme.colorScheme.onSurface
                    },
                    fontWeight = FontWeight.Bold,
                )
                Surface(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    shape = RoundedCornerShape(16.dp),
                    color = getTransactionBadgeColor(transaction),
                ) {
                    // TransactionsBadgeLabel returns a composable lambda, and the trailing
                    // parentheses call it right away inside the badge Surface.
                    TransactionsBadgeLabel(transaction, strings)()
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = formatDate(transaction.createdAt),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // A description is shown only when it has non-blank text, and it is cut off with an
            // ellipsis after two lines.
            if (!transaction.description.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = transaction.description,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // This row appears when either status or gateway has text, and each part inside it is
            // checked again separately.
            if (!transaction.status.isNullOrBlank() || !transaction.gateway.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start){
                    if (!transaction.status.isNullOrBlank()) {
                        Surface(
                            modifier = Modifier.padding(end = 4.dp),
                            shape = RoundedCornerShape(8.dp),
                            color = getStatusColor(transaction.status),
                        ) {
                            // This works like the badge: the status label builder returns a
                            // composable that is called immediately, while getStatusColor picks
                            // the chip background from the same status string.
                            TransactionsStatusLabel(transaction, strings)()
                        }
                    }
                    if (!transaction.gateway.isNullOrBlank()) {
                        Text(
                            text = transaction.gateway,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            // The reference line is prefixed with the localized label and skipped entirely when
            // the reference is blank.
            if (!transaction.reference.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "${strings.reference}: ${transaction.reference}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The before-value is the fallback-resolved value from the top of this function,
                // not the raw balanceBefore field.
                Text(
                    text = "${strings.balanceBefore}: ${"%.2f".format(balanceBefore)} DA",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
                Text(
                    text = "${strings.balanceAfter}: ${"%.2f".format(transaction.balanceAfter)} DA",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // A missing side is shown as 0.00. This can happen only when debtBeforeOverride is
            // given while both unpaid-balance fields are null; then debt before shows the override
            // and debt after shows 0.00 DA.
            if (debtBefore != null || debtAfter != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = "${strings.debtBefore}: ${"%.2f".format(debtBefore ?: 0.0)} DA",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    Text(
                        text = "${strings.debtAfter}: ${"%.2f".format(debtAfter ?: 0.0)} DA",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/**
 * The when has no else branch, so it must cover every TransactionType constant. Adding a constant
 * stops compilation until it is mapped here and in getTransactionTypeColor.
 */
private fun getTransactionTypeLabel(type: TransactionType, strings: TransactionStrings): String {
    return when (type) {
        TransactionType.PAYMENT -> strings.payment
        TransactionType.GAIN -> strings.gain
        TransactionType.SENT_TO_USER -> strings.sentToUser
        TransactionType.PAID_FUND -> strings.paidFund
        TransactionType.REFUND -> strings.refund
        TransactionType.ADMIN_ADJUSTMENT -> strings.adminAdjustment
        TransactionType.UNPAID_FUND -> strings.unpaidFund
    }
}

/**
 * Each type has a fixed color. This color is used only when getTransactionBadgeColor matches none
 * of its gateway cases.
 */
private fun getTransactionTypeColor(type: TransactionType): Color {
    return when (type) {
        TransactionType.PAYMENT -> Color(0xFF2E7D32)
        TransactionType.GAIN -> Color(0xFF00897B)
        TransactionType.SENT_TO_USER -> Color(0xFFFF9800)
        TransactionType.PAID_FUND -> Color(0xFF1E88E5)
        TransactionType.REFUND -> Color(0xFF8E24AA)
        TransactionType.ADMIN_ADJUSTMENT -> Color(0xFF6D4C41)
        TransactionType.UNPAID_FUND -> Color(0xFFE53935)
    }
}

/**
 * Branch order matters: payment checks come before top-up checks, so a SofizPay payment gets the
 * debt-payment label, not the top-up label. The gateway match ignores case, and a null gateway
 * simply does not match. For example, with isPayment false and gateway "SofizPay", the result is
 * sofizpayTopup.
 */
internal fun getTransactionBadgeLabel(transaction: Transaction, strings: TransactionStrings): String {
    return when {
        transaction.isPayment && transaction.gateway.equals("sofizpay", ignoreCase = true) -> strings.sofizpayDebtPayment
        transaction.isPayment && transaction.isChargily -> strings.chargilyDebtPayment
        transaction.gateway.equals("sofizpay", ignoreCase = true) -> strings.sofizpayTopup
        transaction.isChargily -> strings.chargilyTopup
        else -> getTransactionTypeLabel(transaction.transactionType, strings)
    }
}

/**
 * These branches follow the same order and conditions as getTransactionBadgeLabel, so each label
 * always gets its matching color. A change to one function must be made in the other as well.
 */
private fun getTransactionBadgeColor(transaction: Transaction): Color {
    return when {
        transaction.isPayment && transaction.gateway.equals("sofizpay", ignoreCase = true) -> Color(0xFF2E7D32)
        transaction.isPayment && transaction.isChargily -> Color(0xFF2E7D32)
        transaction.gateway.equals("sofizpay", ignoreCase = true) -> Color(0xFF1E88E5)
        transaction.isChargily -> Color(0xFF1565C0)
        else -> getTransactionTypeColor(transaction.transactionType)
    }
}

/**
 * lowercase() uses a locale-independent mapping, so "Completed" and "COMPLETED" both match. Any
 * status that is not listed gets neutral grey.
 */
private fun getStatusColor(status: String): Color {
    return when (status.lowercase()) {
        "completed" -> Color(0xFF4CAF50)
        "pending" -> Color(0xFFFF9800)
        "failed" -> Color(0xFFF44336)
        "cancelled" -> Color(0xFF607D8B)
        else -> Color(0xFF9E9E9E)
    }
}

/**
 * The keys here are the same four statuses as in getStatusColor. Anything else shows the unknown
 * label, even when it has a color of its own there.
 */
internal fun getStatusLabel(status: String, strings: TransactionStrings): String {
    return when (status.lowercase()) {
        "completed" -> strings.completed
        "pending" -> strings.pending
        "failed" -> strings.failed
        "cancelled" -> strings.cancelled
        else -> strings.unknown
    }
}

/**
 * Returns the input unchanged whenever it cannot be parsed, so callers always get some text to
 * show.
 */
private fun formatDate(dateString: String): String {
    return try {
        // The input pattern matches only UTC timestamps with exactly three fractional digits and a
        // literal 'Z'. Any other shape makes parse throw, and the raw string is shown unchanged.
        // The 'Z' is a quoted literal, so the time is read as UTC by setting the zone, and shown
        // in the device's time zone.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Both formatters are built on each call, so no SimpleDateFormat instance is shared. The
        // output uses the device's time zone, since no zone is set here, and month names from the
        // default locale in 24-hour time.
        val outputFormat = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
        val date = inputFormat.parse(dateString)
        // The return inside the elvis exits formatDate with the raw string if parse yields null.
        outputFormat.format(date ?: return dateString)
    } catch (_: Exception) {
        dateString
    }
}

/**
 * Builds the view model through the same AppContainer service lookup that the screen composable
 * uses. The factory captures context, and each create call asks for a new service.
 */
fun provideTransactionsViewModelFactory(context: Context): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        /**
         * modelClass is never checked, and TransactionsViewModel is always returned cast to T.
         * Callers must request TransactionsViewModel, or the unchecked cast will fail where the
         * result is used.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            val transactionService = AppContainer.provideTransactionService(context)
            return TransactionsViewModel(transactionService) as T
        }
    }
}
