/*
 * Funds result where success is required and message and user default to null.
 */
package com.melnono.flexylik.network

data class AddFundsResponse(
    val success: Boolean,
    val message: String? = null,
    val user: AddFundsUserData? = null
)
