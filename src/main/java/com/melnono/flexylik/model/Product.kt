/*
 * Describes a sellable item with its price, optional category and stock; availableCount defaults
 * to 0 and quantity to 1.
 */
package com.melnono.flexylik.model

data class Product(
    val _id: String,
    val name: String,
    val price: Double,
    val purchasePrice: Double? = null,
    val category: ProductCategory? = null,
    val status: String? = "active",
    val quantity: Int? = 1,
    val availableCount: Int = 0,
    val image: String? = null,
    val position: Int? = 0
) {
    /**
     * Alias that returns _id on each access.
     */
    val id get() = _id
}
