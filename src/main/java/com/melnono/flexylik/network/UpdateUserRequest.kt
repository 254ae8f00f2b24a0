/*
 * Request body with a user's profile fields, plus balance and unpaid balance as Doubles.
 */
package com.melnono.flexylik.network

data class UpdateUserRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String,
    val balance: Double,
    val unpaidBalance: Double
)
