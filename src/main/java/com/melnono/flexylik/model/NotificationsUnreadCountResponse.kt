/*
 * Holds a success flag and a notification count, which defaults to zero when not supplied.
 */
package com.melnono.flexylik.model

data class NotificationsUnreadCountResponse(
    val success: Boolean,
    val count: Int = 0
)
