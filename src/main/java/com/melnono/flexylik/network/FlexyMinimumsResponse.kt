package com.melnono.flexylik.network

/**
 * Minimums de flexy par opérateur.
 */
data class FlexyMinimumsResponse(
    val success: Boolean,
    val mobilis: Int? = null,
    val djezzy: Int? = null,
    val ooredoo: Int? = null
)
