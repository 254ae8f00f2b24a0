/*
 * Holds the item count, total value and total gain amount read from JSON.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class GainTotals(
    @SerializedName("totalItems")
    val totalItems: Int,
    
    @SerializedName("totalValue")
    val totalValue: Double,
    
    @SerializedName("totalGainAmount")
    val totalGainAmount: Double
)
