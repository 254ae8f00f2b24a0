package com.melnono.flexylik.model

/**
 * When built in Kotlin without notifications, the list is empty rather than null.
 */
data class UserNotificationsResponse(
    val success: Boolean,
    val notifications: List<UserNotification> = emptyList(), // Ensure notifications is non-nullable with a default empty list
)
