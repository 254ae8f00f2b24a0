/*
 * Shows the seller's operation history. On first composition it launches a fetch that fills the
 * shared operations, errorMessage and loading states, and pull to refresh or the retry button run
 * that same fetch again. TopUpHistoryFetchOperations writes those states and clears both loading
 * flags when it ends, and the screen reads them to choose between a spinner, an empty or error
 * message, and the list. Each row is an OperationCard, which maps status and type strings to
 * labels and colours and formats the UTC creation time for the device's zone.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.TopUpOperation
import com.melnono.flexylik.ui.theme.green
import com.melnono.flexylik.ui.theme.orange
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

/** The seller's top-up operations as the server lists them (newest first), with pull to refresh. */
@Composable
fun TopUpHistoryScreen(onBackClick: () -> Unit = TopUpHistoryNoOpBack) {
    val context = LocalContext.current
    // Remembered with no key, so the service is built once while this screen stays in composition,
    // not on every recomposition.
    val topUpService = remember { AppContainer.provideTopUpService(context) }
    val scope = rememberCoroutineScope()
    val operations = remember { mutableStateOf<List<TopUpOperation>>(emptyList()) }
    val errorMessage = remember { mutableStateOf("") }
    // Starts true so the spinner shows before the first fetch has finished.
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    // Every label is resolved once per context and handed down, so the list and cards don't read
    // resources themselves.
    val strings = remember(context) {
        HistoryStrings(
            loadingOperations = context.getString(R.string.history_loading_operations),
            retry = context.getString(R.string.history_retry),
            noOperationsFound = context.getString(R.string.history_no_operations),
            statusSuccess = context.getString(R.string.history_status_success),
            statusFailed = context.getString(R.string.history_status_failed),
            statusPending = context.getString(R.string.history_status_pending),
            statusUnknown = context.getString(R.string.history_status_unknown),
            typeTopUp = context.getString(R.string.history_type_topup),
            typeOffer = context.getString(R.string.history_type_offer),
            typeBill = context.getString(R.string.history_type_bill),
            typeInternational = context.getString(R.string.history_type_international)
        )
    }

    // Clears the old error before launching, so a retry hides the previous message while it loads.
    // The fetch's finally block resets isLoading and isRefreshing, so callers only need to set the
    // flag they want shown.
    val fetchOperations = {
        errorMessage.value = ""
        scope.launch {
            TopUpHistoryFetchOperations(
                topUpService, context, operations, errorMessage, isLoading, isRefreshing
            )(this)
        }
    }

    // Keyed on Unit, so the first fetch runs once on entering composition and not again on
    // recomposition.
    LaunchedEffect(Unit) { fetchOperations() }

    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing = isRefreshing.value),
        onRefresh = {
            isRefreshing.value = true
            fetchOperations()
        }
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // During a pull refresh the full-screen spinner is skipped and the SwipeRefresh
            // indicator shows instead, so any list already loaded stays visible.
            if (isLoading.value && !isRefreshing.value) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = strings.loadingOperations)
                }
            } else if (operations.value.isEmpty()) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // An error takes precedence over the "no operations" text and is drawn in the
                    // error colour. With an empty error the default text colour is used.
                    Text(
                        text = errorMessage.value.ifEmpty { strings.noOperationsFound },
                        color = if (errorMessage.value.isEmpty()) Color.Unspecified else MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center
                    )
                    if (errorMessage.value.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        // Setting isLoading swaps the message for the spinner until the fetch's
                        // finally block clears it.
                        Button(onClick = {
                            isLoading.value = true
                            fetchOperations()
                        }) { Text(text = strings.retry) }
                    }
                }
            } else {
                // This branch shows no error text, so a failed refresh over a non-empty list
                // leaves the old rows visible without a message.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = TopUpHistoryOperationsList(operations, strings)
                )
            }
        }
    }
}

/** One operation: number and client, type and operator, amount, status, offer or message, date. */
@Composable
internal fun OperationCard(operation: TopUpOperation, strings: HistoryStrings) {
    // Statuses are matched as exact strings. Any other value, such as "SUCCESS" in capitals, gets
    // the unknown label in onSurfaceVariant.
    val (statusText, statusColor) = when (operation.status) {
        "success" -> strings.statusSuccess to green
        "failed" -> strings.statusFailed to MaterialTheme.colorScheme.error
        "pending" -> strings.statusPending to orange
        else -> strings.statusUnknown to MaterialTheme.colorScheme.onSurfaceVariant
    }
    // Only "offer", "bill" and "international" get their own labels. Every other value, including
    // "topup", gets the top-up label.
    val typeText = when (operation.type) {
        "offer" -> strings.typeOffer
        "bill" -> strings.typeBill
        "international" -> strings.typeInternational
        else -> strings.typeTopUp
    }
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(text = operation.phoneNumber, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    // The client line is left out when the operation has no client name.
                    operation.clientName?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
                }
                Text(text = statusText, color = statusColor, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The amount is printed as its own toString, so 500.0 shows as "500.0" before the
            // currency symbol.
            Text(text = "$typeText · ${operation.operatorType} · ${operation.amount} ${stringResource(R.string.currency_symbol)}")
            (operation.offerName ?: operation.message)?.let {
                // offerName wins over message, and nothing is drawn when both are null.
                Text(text = it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text(
                text = formatOperationDate(operation.createdAt),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * The pattern needs exactly three millisecond digits and a literal Z. A string without
 * milliseconds, or with an offset such as +01:00, fails to parse.
 */
private fun formatOperationDate(dateString: String): String = try {
    // The server's time is UTC; it is shown in the device's time zone.
    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(dateString)
    // A null parse result falls back to the raw server string. The output pattern uses the device
    // locale for the month name.
    if (date == null) dateString else SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(date)
} catch (_: Exception) {
    // Any parse failure shows the server's string unchanged rather than breaking the card.
    dateString
}
