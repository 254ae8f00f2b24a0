/*
 * Request body holding one required string, the target identifier.
 */
package com.melnono.flexylik.network

data class AddUserByIdRequest(
    val targetIdentifier: String
)
