/*
 * Carries just a category name, read from the JSON key "name".
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class ServiceRequestCategory(
    @SerializedName("name")
    val name: String
)
