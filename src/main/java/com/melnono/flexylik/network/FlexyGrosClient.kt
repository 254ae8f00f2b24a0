package com.melnono.flexylik.network

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "_id" maps to id, and the other fields use their own names as keys. A missing
 * number or debt defaults to null.
 */
data class FlexyGrosClient(
    @SerializedName("_id") val id: String,
    val name: String,
    val MobilisNumber: String? = null,
    val DjezzyNumber: String? = null,
    val OoredooNumber: String? = null,
    val debt: Double? = null,
    val DjezzyDebt: Double? = null,
    val OoredooDebt: Double? = null,
)
