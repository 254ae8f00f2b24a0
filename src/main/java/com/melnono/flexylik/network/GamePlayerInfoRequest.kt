/*
 * Request body for getGamePlayerInfo; game type and game ID are both required.
 */
package com.melnono.flexylik.network

data class GamePlayerInfoRequest(
    val gameType: String,
    val gameId: String
)
