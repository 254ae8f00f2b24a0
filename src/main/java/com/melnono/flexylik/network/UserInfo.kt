/*
 * Holds a user's name as separate parts and as one string.
 */
package com.melnono.flexylik.network

data class UserInfo(
    val firstName: String? = null,
    val lastName: String? = null,
    val fullName: String? = null
)
