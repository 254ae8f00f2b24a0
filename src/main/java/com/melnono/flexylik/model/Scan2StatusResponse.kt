/*
 * Carries a status reply: a success flag, with an optional batch and optional error text.
 */
package com.melnono.flexylik.model

data class Scan2StatusResponse(
    val success: Boolean,
    val batch: Scan2Batch? = null,
    val error: String? = null
)
