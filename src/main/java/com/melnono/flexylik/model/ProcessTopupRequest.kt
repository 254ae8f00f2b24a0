/*
 * Carries a required number plus optional voucher, reservation, selectedCard and checkOnly fields,
 * all null unless set.
 */
package com.melnono.flexylik.model

data class ProcessTopupRequest(
    val number: String,
    val voucher: String? = null,
    val reservationId: String? = null,
    val selectedCard: Boolean? = null,
    val checkOnly: Boolean? = null,
)
