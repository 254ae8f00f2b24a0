/*
 * Bundles a list of top-up operations with a total count and a hasMore flag.
 */
package com.melnono.flexylik.model

data class OperationsResponse(
    val operations: List<TopUpOperation>,
    val total: Int,
    val hasMore: Boolean
)
