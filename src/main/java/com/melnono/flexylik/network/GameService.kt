/*
 * Describes one purchasable game service: price, available count, optional category, requirements
 * and gains per user type.
 */
package com.melnono.flexylik.network

data class GameService(
    val _id: String,
    val name: String,
    val price: Double,
    val category: GameServiceCategory? = null,
    val availableCount: Int             = 0,
    val hasRequirements: Boolean        = false,
    val requirements: List<GameServiceRequirement>? = null,
    val serviceGains: List<GameServiceGain>?       = null,
    val servicePurchasePrice: Double? = null
) {
    /**
     * Exposes _id under a plain name, reading it on each access without storing a copy.
     */
    val id: String
        get() = _id
}
