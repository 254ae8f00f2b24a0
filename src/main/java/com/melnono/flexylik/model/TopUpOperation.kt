package com.melnono.flexylik.model

/**
 * Operation response from API
 */
data class TopUpOperation(
    val operationId: String,
    val phoneNumber: String,
    val type: String,
    val operatorType: String,
    val status: String,
    val amount: Double,
    val offerName: String? = null,
    val message: String? = null,
    val createdAt: String,
    val clientName: String? = null,
    val user: User? = null
)
