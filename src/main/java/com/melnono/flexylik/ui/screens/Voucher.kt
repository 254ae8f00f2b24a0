/*
 * Holds one voucher record: its number, serial, product, status, usage, refund and admin or top-up
 * flags. Optional fields default to null or false, and timestamps stay plain strings.
 */
package com.melnono.flexylik.ui.screens

data class Voucher(
    val _id: String,
    val number: String,
    val serialNumber: String,
    val product: String,
    val status: String,
    val usedBy: String? = null,
    val usedAt: String? = null,
    val expiresAt: String? = null,
    val refunded: Boolean = false,
    val refundedAt: String? = null,
    val refundAmount: Double? = null,
    val purchasedByAdmin: Boolean = false,
    val isTopup: Boolean = false,
    val createdAt: String,
    val updatedAt: String
)
