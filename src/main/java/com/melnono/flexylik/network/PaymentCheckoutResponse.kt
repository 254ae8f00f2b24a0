/*
 * Carries a checkout reply: a success flag plus an optional URL, id and message.
 */
package com.melnono.flexylik.network

data class PaymentCheckoutResponse(
    val success: Boolean,
    val checkoutUrl: String? = null,
    val checkoutId: String? = null,
    val message: String? = null
)
