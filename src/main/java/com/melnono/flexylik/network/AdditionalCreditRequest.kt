package com.melnono.flexylik.network

/**
 * Body of the additional-credit call; the amount is sent as given, with no range enforced here.
 */
data class AdditionalCreditRequest(
    val amount: Double
)
