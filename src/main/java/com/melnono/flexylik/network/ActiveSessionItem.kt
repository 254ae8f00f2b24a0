/*
 * Holds one login session record; all fields except sessionId are nullable and default to null,
 * and isCurrent defaults to false.
 */
package com.melnono.flexylik.network

data class ActiveSessionItem(
    val sessionId: String,
    val expiresAt: String? = null,
    val createdAt: String? = null,
    val loginIp: String? = null,
    val loginUserAgent: String? = null,
    val lastSeenAt: String? = null,
    val lastSeenIp: String? = null,
    val lastSeenUserAgent: String? = null,
    val appSource: String? = null,
    val appVersion: String? = null,
    val isCurrent: Boolean = false
)
