/*
 * Reservation reply: a success flag, with message, reservation id and voucher defaulting to null.
 */
package com.melnono.flexylik.model

data class ReserveVoucherResponse(
    val success: Boolean,
    val message: String? = null,
    val reservationId: String? = null,
    val voucher: IdoomVoucher? = null,
)
