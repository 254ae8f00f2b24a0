/*
 * Asks to buy one product; quantity is 1 when omitted.
 */
package com.melnono.flexylik.model

data class PurchaseRequest(
    val productId: String,
    val quantity: Int = 1
)
