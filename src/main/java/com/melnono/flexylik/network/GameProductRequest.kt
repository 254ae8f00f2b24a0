/*
 * Carries one request to buy a game product; method defaults to "app".
 */
package com.melnono.flexylik.network

data class GameProductRequest(
    val productId: String,
    val gameType: String,
    val gameId: String,
    val playerName: String, // In-game name
    val method: String = "app"
)
