/*
 * Shows the user's store purchase history with pull-to-refresh. On first composition, on each
 * swipe and on each retry, fetchHistory clears the error and launches a StoreHistoryFetch block in
 * the screen's coroutine scope, handing it the preferences, service, context and the four
 * remembered states. The body only reads those states and picks one view in a fixed order: a
 * spinner, a full-screen error with retry, an empty text, or the list built by
 * StoreHistoryPurchaseList. PurchaseCard draws one purchase and adds a serial line and a refund
 * line only when they apply.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.melnono.flexylik.R
import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.StorePurchase
import kotlinx.coroutines.launch

/**
 * The user's store purchases (the first page), newest first, each with its voucher.
 */
@Composable
fun StoreHistoryScreen(onBackClick: () -> Unit = StoreHistoryNoOpBackClick) {
    val context = LocalContext.current
    // remember keeps the service and the preferences for the life of this composition instead of
    // rebuilding them on each recomposition; both are built from the same context.
    val storeService = remember { AppContainer.provideStoreService(context) }
    val userPreferences = remember { UserPreferences(context) }
    val purchases = remember { mutableStateOf<List<StorePurchase>>(emptyList()) }
    // Starts true so the spinner is the first thing drawn, before the first fetch has run.
    val isLoading = remember { mutableStateOf(true) }
    // Only onRefresh sets this to true here; nothing in this function sets it back to false.
    val isRefreshing = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // The scope is cancelled when the screen leaves composition, which also cancels any fetch
    // still running.
    val scope = rememberCoroutineScope()
    // Each call launches a new coroutine without cancelling earlier ones; the error is cleared
    // first so the error view is not picked while the new fetch runs.
    val fetchHistory = {
        errorMessage.value = null
        scope.launch(
            block = StoreHistoryFetch(
                userPreferences, storeService, context, errorMessage, purchases, isLoading, isRefreshing
            )
        )
    }
    // Keyed on Unit, so the first load runs once on entering composition and not on recomposition.
    LaunchedEffect(Unit) { fetchHistory() }

    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing = isRefreshing.value),
        onRefresh = {
            isRefreshing.value = true
            fetchHistory()
        }
    ) {
        // Copied to a local so the error branch can use it as a non-null String.
        val error = errorMessage.value
        // Branch order decides the view: loading wins over all, and an error fills the screen only
        // when nothing is loaded; with three purchases shown and an error set, the list stays and
        // the error is not displayed.
        when {
            isLoading.value -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
                Text(text = stringResource(R.string.store_history_loading), modifier = Modifier.padding(top = 8.dp))
            }
            error != null && purchases.value.isEmpty() -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = error, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                // Retry calls fetchHistory directly without touching isRefreshing, so no swipe
                // indicator appears.
                Button(onClick = { fetchHistory() }, modifier = Modifier.padding(top = 8.dp)) {
                    Text(stringResource(R.string.store_history_retry))
                }
            }
            purchases.value.isEmpty() -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = stringResource(R.string.store_history_no_purchases))
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = StoreHistoryPurchaseList(purchases)
            )
        }
    }
}

@Composable
internal fun PurchaseCard(purchase: StorePurchase) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // weight(1f) gives the name the space left after the price, which keeps the price
                // at the row's end.
                Text(text = purchase.product.name, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text(text = "${purchase.product.price} DA", color = MaterialTheme.colorScheme.primary)
            }
            Text(text = purchase.product.category.name, style = MaterialTheme.typography.bodySmall)
            Text(text = "${stringResource(R.string.store_history_label_card)}: ${purchase.number}")
            // The serial line is drawn only when serialNumber is non-null.
            purchase.serialNumber?.let { Text(text = "${stringResource(R.string.store_history_label_serial)}: $it") }
            Text(text = purchase.usedAt, style = MaterialTheme.typography.bodySmall)
            // The refund line shows refundAmount, or the product price when refundAmount is null;
            // a refund with no amount on a price of 500 shows 500.
            if (purchase.refunded) {
                Text(
                    text = "${stringResource(R.string.store_history_refunded)}: ${purchase.refundAmount ?: purchase.product.price} DA",
                    color = MaterialTheme.colorScheme.error
                )
            }
        }
    }
}
