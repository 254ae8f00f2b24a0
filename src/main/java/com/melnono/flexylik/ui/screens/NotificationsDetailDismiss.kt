/*
 * Dismiss action for the notification detail: it sets the selected notification to null, so no
 * detail is selected.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.UserNotification

internal class NotificationsDetailDismiss(
    private val selectedNotification: MutableState<UserNotification?>
) : () -> Unit {
    override fun invoke() {
        selectedNotification.value = null
    }
}
