package com.melnono.flexylik.network

/**
 * On success, user carries the new balance and unpaid balance; on failure, error and message
 * carry the reason.
 */
data class AdditionalCreditResponse(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null,
    val user: AddFundsUserData? = null
)
