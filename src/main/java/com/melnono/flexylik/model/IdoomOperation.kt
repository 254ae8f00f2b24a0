/*
 * Describes one operation record. The identifier, phone, status and creation fields default to
 * empty strings rather than null. Every other field stays null when absent.
 */
package com.melnono.flexylik.model

data class IdoomOperation(
    val _id: String = "",
    val operationId: String = "",
    val operationNumber: String? = null,
    val phoneNumber: String = "",
    val type: String? = null,
    val status: String = "",
    val amount: Double? = null,
    val connectionType: String? = null,
    val cardName: String? = null,
    val cardNumber: String? = null,
    val serialNumber: String? = null,
    val createdAt: String = "",
    val clientName: String? = null,
    val error: String? = null
)
