/*
 * Holds one store purchase, its nullable refund details and the StoreProduct bought.
 */
package com.melnono.flexylik.model

data class StorePurchase(
    val _id: String,
    val usedAt: String,
    val refunded: Boolean,
    val refundedAt: String?,
    val refundAmount: Double?,
    val number: String,
    val serialNumber: String?,
    val product: StoreProduct
)
