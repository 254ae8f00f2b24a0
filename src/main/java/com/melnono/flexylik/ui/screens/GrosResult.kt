/*
 * Immutable operation outcome where only success, title and message are required; the other fields
 * default to null or false.
 */
package com.melnono.flexylik.ui.screens

internal data class GrosResult(
    val success: Boolean,
    val title: String,
    val message: String,
    val operationId: String? = null,
    val amount: Double? = null,
    val userGain: Double? = null,
    val newBalance: Double? = null,
    val review: Boolean = false
)
