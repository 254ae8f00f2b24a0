/*
 * Carries required phone and voucher numbers plus optional reservation, card and offer values that
 * default to null, with isCardReservation defaulting to false.
 */
package com.melnono.flexylik.ui.screens

data class ConfirmationDetails(
    val phoneNumber: String,
    val voucherNumber: String,
    val reservationId: String? = null,
    val isCardReservation: Boolean = false,
    val cardName: String? = null,
    val cardCategory: String? = null,
    val cardPrice: Double? = null,
    val gainPercentage: Double? = null,
    val offerName: String? = null,
    val monthlyPrice: Double? = null,
    val daysPerDinar: Double? = null
)
