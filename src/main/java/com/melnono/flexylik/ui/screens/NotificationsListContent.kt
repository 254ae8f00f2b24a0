/*
 * Renders the notification list inside a lazy column and connects each card's open and delete
 * actions to server calls. The invoke method reads the current list from notificationsState once
 * and emits one item per entry. Each card's callbacks launch coroutines on the given scope. After
 * a successful response, those coroutines replace notificationsState with a new list and then call
 * onRefreshUnreadCount, so the list and the unread count change together. Failed or thrown calls
 * leave the local list unchanged and are only logged.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.UserNotification
import com.melnono.flexylik.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the notifications LazyColumn: one NotificationCard per notification,
// keyed by notification id. Opening a card marks it as read, deleting dismisses it.
internal class NotificationsListContent(
    private val notificationsState: MutableState<List<UserNotification>>,
    private val scope: CoroutineScope,
    private val selectedNotificationState: MutableState<UserNotification?>,
    private val apiService: ApiService,
    // Called after a notification was marked as read or dismissed on the server.
    private val onRefreshUnreadCount: () -> Unit,
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumnScope: LazyListScope) {
        // The key and item lambdas index into this captured list rather than into
        // notificationsState, so each index always matches the count passed to items.
        val notifications = notificationsState.value
        // Keys come from notification ids, so ids must be unique within the list, because lazy
        // list keys may not repeat.
        lazyColumnScope.items(
                count = notifications.size,
                key = { index -> notifications[index].id },
                contentType = { index -> null }
            ) { index ->
                val notification = notifications[index]
                NotificationCard(
                    notification = notification,
                    onClick = {
                        selectedNotificationState.value = notification
                        // Mark as read when notification is opened
                        if (!notification.isRead) {
                            // Only unread entries cause a server call; opening an entry that is
                            // already read just sets the selection.
                            scope.launch {
                                try {
                                    val response = apiService.markNotificationAsRead(notification.id)
                                    if (response.isSuccessful && response.body()?.success == true) {
                                        // The new list is built from the latest notificationsState
                                        // value rather than the captured list, so changes made
                                        // after this item was composed are kept.
                                        notificationsState.value = notificationsState.value.map { notif ->
                                            if (notif.id == notification.id) {
                                                notif.copy(isRead = true)
                                            } else {
                                                notif
                                            }
                                        }
                                        onRefreshUnreadCount()
                                    }
                                } catch (e: Exception) {
                                    Log.e("NotificationsScreen", "Error marking notification as read", e)
                                }
                            }
                        }
                    },
                    onDelete = {
                        scope.launch {
                            try {
                                val response = apiService.dismissNotification(notification.id)
                                if (response.isSuccessful && response.body()?.success == true) {
                                    // Filtering by id removes the dismissed entry; if that id is
                                    // already gone, the new list holds the same entries.
                                    notificationsState.value = notificationsState.value.filter { it.id != notification.id }
                                    onRefreshUnreadCount()
                                }
                            } catch (e: Exception) {
                                Log.e("NotificationsScreen", "Error dismissing notification", e)
                            }
                        }
                    }
                )
            }
    }
}
