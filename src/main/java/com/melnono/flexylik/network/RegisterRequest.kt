package com.melnono.flexylik.network

/**
 * Body of the registration call; all five fields are required and sent as typed.
 */
data class RegisterRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String,
    val password: String
)
