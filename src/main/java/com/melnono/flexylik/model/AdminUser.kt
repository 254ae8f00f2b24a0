package com.melnono.flexylik.model

/**
 * A user as the Users screen lists it; formattedDate comes ready from the server. fullName follows
 * the names, which the screen changes in place after an edit.
 */
data class AdminUser(
    val id: String = "",
    val userId: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phoneNumber: String = "",
    val username: String = "",
    val status: String = "",
    val role: String = "",
    val reseller: String = "",
    val formattedDate: String = "",
    val balance: Double = 0.0,
    val unpaidBalance: Double = 0.0
) {
    val fullName: String get() = "$firstName $lastName"
}
