/*
 * Every field has a default, so it can be built empty: success false, everything else null.
 */
package com.melnono.flexylik.model

data class ClientSearchResponse(
    val client: IdoomClient? = null,
    val success: Boolean = false,
    val message: String? = null,
    val latestOperation: List<IdoomOperation>? = null,
    val bills: BillsInfo? = null,
    val offer: OfferInfo? = null,
    val debtPayment: DebtPaymentInfo? = null
)
