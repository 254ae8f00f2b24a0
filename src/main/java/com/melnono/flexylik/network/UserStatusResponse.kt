/*
 * Carries only a success flag, for user actions returning no data.
 */
package com.melnono.flexylik.network

data class UserStatusResponse(
    val success: Boolean
)
