/*
 * Wraps a product list reply; products stays null when not supplied.
 */
package com.melnono.flexylik.network

data class GameProductsResponse(
    val success: Boolean,
    val products: List<GameService>?  = null,
    val message: String?              = null
)
