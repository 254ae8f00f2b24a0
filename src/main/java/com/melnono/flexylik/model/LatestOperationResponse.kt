/*
 * Pairs a success flag with an operation list; both must be supplied, since neither has a default.
 */
package com.melnono.flexylik.model

data class LatestOperationResponse(
    val success: Boolean,
    val operations: List<IdoomOperation>
)
