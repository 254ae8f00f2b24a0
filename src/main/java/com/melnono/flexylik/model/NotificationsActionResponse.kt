/*
 * Carries a success flag and an optional message that defaults to null.
 */
package com.melnono.flexylik.model

data class NotificationsActionResponse(
    val success: Boolean,
    val message: String? = null
)
