/*
 * Request body that carries one non-null password string.
 */
package com.melnono.flexylik.network

data class SendPasswordRequest(
    val password: String
)
