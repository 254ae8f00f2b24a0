package com.melnono.flexylik.model

/**
 * Holds a success flag plus an operationId that defaults to null.
 */
data class CreateOperationResponse(
    val success: Boolean,
    val operationId: String? = null
)
