/*
 * Loads the user's notifications from ApiService and shows a spinner, an error with retry, an
 * empty message or the list, all under pull to refresh. fetchNotifications clears the error and
 * launches NotificationsFetch in the screen's coroutine scope; that fetch fills notifications or
 * errorMessage and clears both loading flags. NotificationsListContent edits the same
 * notifications state after marking one read or dismissing it. Tapping a card sets
 * selectedNotification, which opens the detail dialog until NotificationsDetailDismiss clears it.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.UserNotification
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The user's notifications, newest first: pull to refresh, open one (marked read) or delete it
 * (dismissed); both then refresh the unread count through onRefreshUnreadCount.
 */
@Composable
fun NotificationsScreen(onRefreshUnreadCount: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one ApiService for as long as the screen stays composed, instead of asking
    // AppContainer on every recomposition.
    val apiService = remember { AppContainer.getApiService(context) }
    // This scope is cancelled when the screen leaves composition, which also cancels any fetch,
    // mark-read or dismiss still running.
    val scope = rememberCoroutineScope()
    val notifications = remember { mutableStateOf<List<UserNotification>>(emptyList()) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Starts true so the first frame shows the spinner before the initial fetch has begun.
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val selectedNotification = remember { mutableStateOf<UserNotification?>(null) }
    // This does not touch isLoading. A retry from the error view clears the error while the list
    // is still empty, so the empty-list text shows instead of the spinner until the request ends.
    val fetchNotifications: () -> Job = {
        errorMessage.value = null
        scope.launch(block = NotificationsFetch(
            apiService, onRefreshUnreadCount, context, notifications, errorMessage, isLoading, isRefreshing
        ))
    }
    // Keyed on Unit, so the first fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { fetchNotifications() }

    // onRefresh raises isRefreshing before fetching; the fetch's finally block lowers it, which
    // hides the indicator.
    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing = isRefreshing.value),
        onRefresh = {
            isRefreshing.value = true
            fetchNotifications()
        }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Branch order decides what shows. The error view needs an empty list, so a failed
            // refresh with items already loaded keeps the list, and the error text is not drawn.
            when {
                isLoading.value -> Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                    Text(stringResource(R.string.notifications_loading))
                }
                errorMessage.value != null && notifications.value.isEmpty() -> Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(errorMessage.value ?: "", color = MaterialTheme.colorScheme.error)
                    Button(onClick = NotificationsRetryClick(fetchNotifications)) {
                        Text(stringResource(R.string.notifications_retry))
                    }
                }
                // The empty message sits in a full-size LazyColumn, which gives pull to refresh a
                // scrollable area to drag.
                notifications.value.isEmpty() -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item { Text(stringResource(R.string.notifications_empty), modifier = Modifier.padding(16.dp)) }
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = NotificationsListContent(
                        notifications, scope, selectedNotification, apiService, onRefreshUnreadCount
                    )
                )
            }
        }
    }

    // Shown whenever a notification is selected; both ways of closing it clear the selection
    // through NotificationsDetailDismiss.
    selectedNotification.value?.let { notification ->
        AlertDialog(
            onDismissRequest = NotificationsDetailDismiss(selectedNotification),
            confirmButton = {
                TextButton(onClick = NotificationsDetailDismiss(selectedNotification)) {
                    Text(stringResource(R.string.notifications_close))
                }
            },
            title = { Text(notification.title ?: stringResource(R.string.notifications_title_default)) },
            text = {
                Column {
                    Text(notification.message ?: stringResource(R.string.notifications_no_content))
                    // The type and date lines appear only when the server sent them; createdAt is
                    // shown as the raw string.
                    notification.type?.let { Text("${stringResource(R.string.notifications_type)}: $it") }
                    notification.createdAt?.let { Text("${stringResource(R.string.notifications_date)}: $it") }
                }
            }
        )
    }
}

/** One notification: bold while unread; a tap opens it, the bin deletes it. */
@Composable
fun NotificationCard(notification: UserNotification, onClick: () -> Unit, onDelete: () -> Unit) {
    // Unread cards use primaryContainer and read ones use surface, so the colour changes once
    // mark-read succeeds and the list is replaced.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(
            containerColor = if (notification.isRead) MaterialTheme.colorScheme.surface
            else MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text all the width left after the delete button, which keeps
            // the button at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    notification.title ?: stringResource(R.string.notifications_title_default),
                    fontWeight = if (notification.isRead) FontWeight.Normal else FontWeight.Bold
                )
                // The preview is cut to two lines; the dialog shows the full message.
                notification.message?.let { Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2) }
                notification.createdAt?.let { Text(it, style = MaterialTheme.typography.labelSmall) }
            }
            // The IconButton handles its own tap, so deleting does not also open the card.
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.notifications_delete))
            }
        }
    }
}
