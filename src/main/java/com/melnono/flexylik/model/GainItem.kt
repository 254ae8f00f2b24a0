/*
 * Describes one item and the gain applied to it, with each field bound to its JSON key through
 * SerializedName.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

/**
 * Category, price, gainAmount, operatorType and minAmount default to null, so callers must handle
 * items with no price, amount or operator details.
 */
data class GainItem(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("type")
    val type: String,
    
    @SerializedName("name")
    val name: String,
    
    @SerializedName("category")
    val category: String? = null,
    
    @SerializedName("price")
    val price: Double? = null,
    
    @SerializedName("userGainType")
    val userGainType: String,
    
    @SerializedName("gainPercentage")
    val gainPercentage: Double,
    
    @SerializedName("gainAmount")
    val gainAmount: Double? = null,
    
    @SerializedName("operatorType")
    val operatorType: String? = null,
    
    @SerializedName("minAmount")
    val minAmount: Int? = null
)
