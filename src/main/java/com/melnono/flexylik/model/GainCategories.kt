/*
 * Groups gain items into product, service and operator lists. Every list defaults to empty, so a
 * missing JSON key yields an empty list.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class GainCategories(
    @SerializedName("products")
    val products: List<GainItem> = emptyList(),
    
    @SerializedName("services")
    val services: List<GainItem> = emptyList(),
    
    @SerializedName("flexyOperators")
    val flexyOperators: List<GainItem> = emptyList()
)
