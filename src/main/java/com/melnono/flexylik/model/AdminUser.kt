package com.melnono.flexylik.model

/**
 * A user as the Users screen lists it; fullName and formattedDate come ready from the server.
 */
data class AdminUser(
    val id: String = "",
    val userId: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phoneNumber: String = "",
    val username: String = "",
    val fullName: String = "",
    val status: String = "",
    val role: String = "",
    val reseller: String = "",
    val formattedDate: String = "",
    val balance: Double = 0.0,
    val unpaidBalance: Double = 0.0
)
