/*
 * Says whether a client exists; client defaults to null when omitted.
 */
package com.melnono.flexylik.model

data class ClientCheckResponse(
    val exists: Boolean,
    val client: IdoomClient? = null
)
