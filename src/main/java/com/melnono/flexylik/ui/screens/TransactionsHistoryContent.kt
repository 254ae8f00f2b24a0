/*
 * Chooses one of four layouts from a single read of the transactions UI state, and wires its
 * buttons to small handler objects that call into the view model. The spinner and error views
 * appear only while no transactions are loaded, so a reload or a failed reload with rows already
 * present keeps the list on screen. The pager row is the last lazy item, after all transaction
 * rows.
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
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The body under the pull to refresh: loading, an error with retry, no transactions, or the list
 * with the previous and next page buttons below it.
 */
@Composable
internal fun TransactionsHistoryContent(
    uiState: State<TransactionsUiState>,
    strings: TransactionStrings,
    viewModel: TransactionsViewModel
) {
    // Read once, so every branch and both pager buttons decide from the same snapshot.
    val state = uiState.value
    Box(modifier = Modifier.fillMaxSize()) {
        // Branches are tried in order: with an empty list, isLoading true and an errorMessage set,
        // the spinner wins over the error view.
        when {
            state.isLoading && state.transactions.isEmpty() -> Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
                Text(strings.loading)
            }
            state.errorMessage != null && state.transactions.isEmpty() -> Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(strings.error, color = MaterialTheme.colorScheme.error)
                Text(state.errorMessage, style = MaterialTheme.typography.bodySmall)
                Button(
                    onClick = TransactionsRetryClick(viewModel),
                    content = { TransactionsRetryButtonContent(strings)(this) }
                )
            }
            // Reached only when the list is empty, nothing is loading and there is no error
            // message.
            state.transactions.isEmpty() -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                item { Text(strings.noTransactions, modifier = Modifier.padding(16.dp)) }
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows are built by index, and each item reads uiState again to look at the entry
                // after it.
                items(state.transactions.size) { TransactionsListItem(strings, uiState)(this, it) }
                item {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        // Disabled on page 1 and during any load, so from page 1 it cannot ask for
                        // page 0 and cannot start a second load.
                        OutlinedButton(
                            onClick = TransactionsPreviousPageClick(viewModel, uiState),
                            enabled = state.currentPage > 1 && !state.isLoading,
                            content = { TransactionsPreviousButtonContent(strings)(this) }
                        )
                        // Shows the loaded count over the total, e.g. 20 rows out of 57 shows "20
                        // / 57".
                        Text("${state.transactions.size} / ${state.totalCount}", modifier = Modifier.align(Alignment.CenterVertically))
                        OutlinedButton(
                            onClick = TransactionsNextPageClick(viewModel, uiState),
                            enabled = state.hasMore && !state.isLoading,
                            content = { TransactionsNextButtonContent(strings)(this) }
                        )
                    }
                }
            }
        }
    }
}
