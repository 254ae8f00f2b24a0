/*
 * Holds the single role string sent when changing a user's role.
 */
package com.melnono.flexylik.network

data class ChangeRoleRequest(
    val role: String
)
