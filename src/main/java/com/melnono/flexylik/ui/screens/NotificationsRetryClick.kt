package com.melnono.flexylik.ui.screens

import kotlinx.coroutines.Job

// Retry action: starts the notifications fetch again.
internal class NotificationsRetryClick(
    private val fetchNotifications: () -> Job,
) : () -> Unit {
    override fun invoke() {
        // The returned Job is dropped, so a retry is fire-and-forget and nothing here waits for or
        // cancels it.
        fetchNotifications()
    }
}
