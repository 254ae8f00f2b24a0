/*
 * Groups display texts for an operations history: loading, retry and empty-list messages, plus
 * labels for four statuses and four operation types, all required.
 */
package com.melnono.flexylik.ui.screens

internal data class HistoryStrings(
    val loadingOperations: String,
    val retry: String,
    val noOperationsFound: String,
    val statusSuccess: String,
    val statusFailed: String,
    val statusPending: String,
    val statusUnknown: String,
    val typeTopUp: String,
    val typeOffer: String,
    val typeBill: String,
    val typeInternational: String
)
