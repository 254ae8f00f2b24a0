/*
 * Gains reply carrying optional ExtendedGainsData, a success flag and error text.
 */
package com.melnono.flexylik.network

import com.melnono.flexylik.model.ExtendedGainsData

data class GainsResponse(
    val success: Boolean,
    val data: ExtendedGainsData?,
    val error: String? = null
)
