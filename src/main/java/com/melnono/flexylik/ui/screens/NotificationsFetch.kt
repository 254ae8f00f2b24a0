/*
 * Loads the user's notifications into Compose state in a suspend call. A successful response whose
 * body reports success replaces the list. A body with success false sets the generic error string,
 * and a failed HTTP response sets its status message. A thrown exception is logged and its message
 * is shown.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.R
import com.melnono.flexylik.model.UserNotification
import com.melnono.flexylik.network.ApiService

import kotlinx.coroutines.CoroutineScope

internal class NotificationsFetch(
    private val apiService: ApiService,
    private val onRefreshUnreadCount: () -> Unit,
    private val context: Context,
    private val notifications: MutableState<List<UserNotification>>,
    private val errorMessage: MutableState<String?>,
    private val isLoading: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            try {
                val response = apiService.getUserNotifications()
                val body = response.body()

                if (response.isSuccessful && body != null) {
                    if (body.success) {
                        notifications.value = body.notifications
                        // The unread count is refreshed only after the new list is stored, and
                        // never on any failure path.
                        onRefreshUnreadCount()
                    } else {
                        errorMessage.value = context.getString(R.string.notifications_error_generic)
                    }
                } else {
                    errorMessage.value = response.message()
                }
            } catch (e: Exception) {
                Log.e("NotificationsScreen", "Error fetching notifications", e)
                // An exception without a message falls back to the localized generic error text.
                errorMessage.value = e.message ?: context.getString(R.string.notifications_error_generic)
            }
        } finally {
            // Both loading indicators are cleared whatever the outcome
            isLoading.value = false
            isRefreshing.value = false
        }
    }
}
