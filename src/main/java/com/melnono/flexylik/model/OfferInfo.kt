/*
 * Carries a success flag plus optional offer, client, pricing and message fields, each null unless
 * supplied.
 */
package com.melnono.flexylik.model

data class OfferInfo(
    val success: Boolean,
    val offer: String? = null,
    val clientNumber: String? = null,
    val type: String? = null,
    val clientType: String? = null,
    val monthlyPrice: Double? = null,
    val daysPerDinar: Double? = null,
    val message: String? = null,
)
