/*
 * Pairs a success flag with an operation list, defaulting to false and an empty list.
 */
package com.melnono.flexylik.model

data class IdoomOperationsResponse(
    val success: Boolean = false,
    val operations: List<IdoomOperation> = emptyList()
)
