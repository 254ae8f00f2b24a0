/*
 * Carries the product id for a voucher reservation request.
 */
package com.melnono.flexylik.model

data class ReserveVoucherRequest(
    val productId: String
)
