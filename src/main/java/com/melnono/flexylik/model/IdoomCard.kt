/*
 * Holds a card product with its price, category, stock and vouchers.
 */
package com.melnono.flexylik.model

/**
 * Reservation, voucher, serial and gain fields default to null when omitted.
 */
data class IdoomCard(
    val _id: String,
    val name: String,
    val price: Double,
    val category: CategoryObject,
    val stock: Int,
    val productId: String,
    val reservationId: String? = null,
    val voucherNumber: String? = null,
    val serialNumber: String? = null,
    val availableCount: Int = 0,
    val availableVouchers: List<IdoomVoucher> = emptyList(),
    val gainPercentage: Double? = null
)
