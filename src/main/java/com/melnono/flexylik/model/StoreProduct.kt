/*
 * Describes a store item by its name, Double price and StoreCategory.
 */
package com.melnono.flexylik.model

data class StoreProduct(
    val name: String,
    val price: Double,
    val category: StoreCategory
)
