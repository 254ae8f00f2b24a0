/*
 * Reply to a Sabbaqli debt check; every field except success may be null.
 */
package com.melnono.flexylik.network

data class SabbaqliCheckResponse(
    val success: Boolean,
    val status: String? = null,
    val message: String? = null,
    val debtAmount: String? = null,
    val error: String? = null
)
