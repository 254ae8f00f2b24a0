/*
 * Gson-mapped user notification in which only id is required, filled from the JSON key _id. Every
 * other field is optional, defaulting to null, or false for the two flags.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class UserNotification(
    @SerializedName("_id") val id: String,
    val userId: String? = null,
    val type: String? = null,
    val title: String? = null,
    val message: String? = null,
    val relatedRequestId: String? = null,
    val navigationUrl: String? = null,
    val isRead: Boolean = false,
    val isDismissed: Boolean = false,
    val readAt: String? = null,
    val dismissedAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    @SerializedName("__v") val version: Int? = null,
)
