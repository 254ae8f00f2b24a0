/*
 * Fields for creating a user account; userType is "non_telegram" unless another value is given.
 */
package com.melnono.flexylik.network

data class CreateNonTelegramUserRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String,
    val password: String,
    val status: String,
    val balance: Double,
    val userType: String = "non_telegram"
)
