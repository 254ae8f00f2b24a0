/*
 * Names a requested service and its category, from JSON keys "name" and "category".
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class ServiceRequestInfo(
    @SerializedName("name")
    val name: String,
    @SerializedName("category")
    val category: ServiceRequestCategory
)
