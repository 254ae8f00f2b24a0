/*
 * Session list result; sessions defaults to empty, the other optional fields to null.
 */
package com.melnono.flexylik.network

data class ActiveSessionsResponse(
    val success: Boolean,
    val currentSessionId: String? = null,
    val sessions: List<ActiveSessionItem> = emptyList(),
    val message: String? = null
)
