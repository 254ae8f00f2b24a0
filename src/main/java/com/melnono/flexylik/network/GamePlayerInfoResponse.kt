/*
 * Player lookup reply; every field except success may be null.
 */
package com.melnono.flexylik.network

data class GamePlayerInfoResponse(
    val success: Boolean,
    val playerName: String? = null,
    val playerId: String? = null,
    val isBanned: Boolean? = null,
    val message: String? = null
)
