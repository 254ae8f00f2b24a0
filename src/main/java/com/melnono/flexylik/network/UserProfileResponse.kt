/*
 * Wraps one user's profile with a success flag; user is non-null.
 */
package com.melnono.flexylik.network

data class UserProfileResponse(
    val success: Boolean,
    val user: UserData
)
