/*
 * Carries the result of a login call: the outcome, a message, and user identity, either nested as
 * UserData or as flat fields, plus flags asking for a PIN or a password change.
 */
package com.melnono.flexylik.network

/**
 * Only success must be given at construction; every other field defaults to null or false.
 */
data class LoginResponse(
    val success: Boolean,
    val message: String? = null,
    val userId: String? = null,
    val user: UserData? = null,
    val requiresPin: Boolean = false,
    val requiresPasswordChange: Boolean = false,
    val firstName: String? = null,
    val lastName: String? = null,
    val username: String? = null,
    val role: String? = null,
    val balance: Double? = null,
    val isAdmin: Boolean? = null
) {
    // Balance and admin flag are left out of the string form.
    override fun toString(): String =
        "LoginResponse(success=$success, message=$message, userId=$userId, user=$user, " +
            "requiresPin=$requiresPin, requiresPasswordChange=$requiresPasswordChange, firstName=$firstName, " +
            "lastName=$lastName, username=$username, role=$role)"
}
