/*
 * Shows the seller's Idoom operations in a pull-to-refresh list of cards. One fetch routine,
 * IdoomHistoryFetchOperations, is launched on first composition, on pull and on retry; it writes
 * the operations, error, loading and refreshing states this screen remembers, and the screen picks
 * what to draw from those four. Each operation becomes a card with its type and number, a coloured
 * status badge, optional client, card, amount, voucher and error lines, and a trimmed creation
 * time. createMockIdoomData supplies two sample operations that the fetch routine uses in debug
 * packages.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.IdoomOperation
import com.melnono.flexylik.ui.theme.green
import kotlinx.coroutines.launch

/**
 * The seller's Idoom operations as the server lists them (newest first), with pull to refresh.
 */
@Composable
fun IdoomHistoryScreen() {
    val context = LocalContext.current
    // Remembered so the service is obtained once while the screen stays in composition, not on
    // every recomposition.
    val idoomService = remember { AppContainer.provideIdoomService(context) }
    val operations = remember { mutableStateOf<List<IdoomOperation>>(emptyList()) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Starts true so the first frame shows the full-screen spinner rather than the "no operations"
    // message before the first fetch ends.
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Clears the old error before every fetch, then launches in the screen's coroutine scope; the
    // fetch's finally block resets isLoading and isRefreshing.
    val fetchOperations = {
        errorMessage.value = null
        scope.launch(block = IdoomHistoryFetchOperations(idoomService, context, operations, errorMessage, isLoading, isRefreshing))
    }
    // Keyed on Unit, so the first fetch runs once when the screen enters composition and not on
    // later recompositions.
    LaunchedEffect(Unit) { fetchOperations() }

    // The swipe indicator follows isRefreshing. onRefresh sets that flag before fetching, so the
    // spinner branch below is skipped and the current list stays on screen during a pull.
    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing = isRefreshing.value),
        onRefresh = { isRefreshing.value = true; fetchOperations() }
    ) {
        // Read once into a local so the error branch can use it as a non-null String.
        val error = errorMessage.value
        // Branches are checked in order: full-screen spinner, error with retry, empty message,
        // then the list.
        when {
            isLoading.value && !isRefreshing.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Text(stringResource(R.string.idoom_history_loading))
                }
            }
            // The error view appears only when there is nothing to show; if operations from an
            // earlier fetch remain, the list is drawn and the error text is not.
            error != null && operations.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error, color = MaterialTheme.colorScheme.error)
                    // Retry sets isLoading first, so the spinner branch replaces this error view
                    // while the new fetch runs.
                    Button(onClick = { isLoading.value = true; fetchOperations() }) { Text(stringResource(R.string.idoom_history_retry)) }
                }
            }
            operations.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.idoom_history_no_operations))
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(operations.value) { IdoomOperationCard(it) }
            }
        }
    }
}

@Composable
private fun IdoomOperationCard(operation: IdoomOperation) {
    // Status is compared lower-cased, so "SUCCESS" and "Success" both match; any other value,
    // including an empty one, gets the grey unknown badge.
    val (statusText, statusColor) = when (operation.status.lowercase()) {
        "success" -> stringResource(R.string.idoom_history_status_success) to green
        "failed" -> stringResource(R.string.idoom_history_status_failed) to MaterialTheme.colorScheme.error
        else -> stringResource(R.string.idoom_history_status_unknown) to Color.Gray
    }
    // Type is compared upper-cased, so "adsl" matches "ADSL"; a null type falls through to the
    // unknown label.
    val type = when (operation.type?.uppercase()) {
        "ADSL" -> stringResource(R.string.idoom_history_type_adsl)
        "4G" -> stringResource(R.string.idoom_history_type_4g)
        else -> stringResource(R.string.idoom_history_type_unknown)
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("$type · ${operation.phoneNumber}", fontWeight = FontWeight.Bold)
                Surface(shape = RoundedCornerShape(12.dp), color = statusColor) {
                    Text(statusText, color = Color.White, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
                }
            }
            operation.clientName?.let { Text(it) }
            // The amount is cut to a whole number, so 1000.0 shows as "1000" plus the currency
            // symbol; with neither card name nor amount, takeIf drops the whole line.
            listOfNotNull(operation.cardName, operation.amount?.let { "${it.toInt()} ${stringResource(R.string.currency_symbol)}" })
                .takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" · ")) }
            operation.cardNumber?.let { Text("${stringResource(R.string.idoom_voucher_number)}: $it", style = MaterialTheme.typography.bodySmall) }
            operation.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            // Keeps the first 16 characters and turns the T into a space, so
            // "YYYY-MM-DDTHH:MM:SS.sssZ" shows as "YYYY-MM-DD HH:MM"; there is no time-zone
            // conversion, and shorter strings are shown whole.
            Text(operation.createdAt.take(16).replace('T', ' '), style = MaterialTheme.typography.bodySmall, color = Color.Gray)
        }
    }
}

/** Sample operations that debug builds show when the server can't be reached. */
internal fun createMockIdoomData(): List<IdoomOperation> = listOf(
    IdoomOperation(_id = "mock-1", operationId = "mock-1", phoneNumber = "021345678", type = "ADSL", status = "success", amount = 1000.0, cardName = "Idoom ADSL 1000", createdAt = "2024-01-05T14:30:00.000Z"),
    IdoomOperation(_id = "mock-2", operationId = "mock-2", phoneNumber = "213412345678", type = "4G", status = "failed", amount = 500.0, cardName = "Idoom 4G 500", createdAt = "2024-01-04T09:15:00.000Z", error = "Provider unavailable")
)
