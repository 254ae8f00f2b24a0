/*
 * Result of deleting a user: a success flag plus an optional message.
 */
package com.melnono.flexylik.network

data class DeleteUserResponse(
    val success: Boolean,
    val message: String? = null
)
