package com.melnono.flexylik.network

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "_id" maps to id, the numbers keep their capitalised keys ("MobilisNumber"), and
 * the debts use their own names as keys. A missing number or debt defaults to null.
 */
data class FlexyGrosClient(
    @SerializedName("_id") val id: String,
    val name: String,
    @SerializedName("MobilisNumber") val mobilisNumber: String? = null,
    @SerializedName("DjezzyNumber") val djezzyNumber: String? = null,
    @SerializedName("OoredooNumber") val ooredooNumber: String? = null,
    val debt: Double? = null,
    val DjezzyDebt: Double? = null,
    val OoredooDebt: Double? = null,
)
