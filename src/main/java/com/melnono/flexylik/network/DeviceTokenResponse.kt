/*
 * Device token result: a success flag, an optional token list and optional error text.
 */
package com.melnono.flexylik.network

data class DeviceTokenResponse(
    val success: Boolean,
    val tokens: List<String>? = null,
    val error: String? = null
)
