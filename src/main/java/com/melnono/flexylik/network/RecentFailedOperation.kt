/*
 * Describes one failed operation; every field is nullable and defaults to null when absent.
 */
package com.melnono.flexylik.network

data class RecentFailedOperation(
    val type: String? = null,
    val amount: Double? = null,
    val status: String? = null,
    val date: String? = null,
    val operatorType: String? = null,
    val offerName: String? = null,
    val message: String? = null
)
