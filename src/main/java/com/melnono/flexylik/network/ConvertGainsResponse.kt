/*
 * Gains conversion outcome with an optional error code and debt figures; every parameter has a
 * default, so missing keys stay false or null.
 */
package com.melnono.flexylik.network

import com.google.gson.annotations.SerializedName

data class ConvertGainsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val error: String? = null,
    val code: String? = null,
    val currentDebt: Double? = null,
    @SerializedName("allowedDebtLimit") val allowedDebtLimit: Double? = null
)
