/*
 * Lookup result that maps source names to string values, with a success flag and an optional
 * error.
 */
package com.melnono.flexylik.network

data class LookupResponse(
    val success: Boolean,
    val sources: Map<String, String>? = null,
    val error: String? = null
)
