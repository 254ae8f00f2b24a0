/*
 * User balances after a funds change; only gain is nullable, defaulting to null.
 */
package com.melnono.flexylik.network

data class AddFundsUserData(
    val userId: String,
    val balance: Double,
    val unpaidBalance: Double,
    val gain: Double? = null
)
