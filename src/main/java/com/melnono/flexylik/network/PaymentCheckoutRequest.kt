/*
 * Holds the amount and type of a payment checkout request; neither may be null.
 */
package com.melnono.flexylik.network

data class PaymentCheckoutRequest(
    val amount: Double,
    val type: String
)
