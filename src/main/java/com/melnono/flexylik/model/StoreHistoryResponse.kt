/*
 * Pairs a success flag with the StoreHistoryData payload of purchases.
 */
package com.melnono.flexylik.model

data class StoreHistoryResponse(
    val success: Boolean,
    val data: StoreHistoryData
)
