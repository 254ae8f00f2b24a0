package com.melnono.flexylik.network

/**
 * Minimal gains payload.
 */
data class GainsData(
    val userGain: Double? = null,
    val newBalance: Double? = null
)
