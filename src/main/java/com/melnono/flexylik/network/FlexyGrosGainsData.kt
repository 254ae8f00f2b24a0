/*
 * Holds four optional amounts, user, reseller and platform gains and a new balance, each null
 * unless given.
 */
package com.melnono.flexylik.network

data class FlexyGrosGainsData(
    val userGain: Double? = null,
    val resellerGain: Double? = null,
    val platformGain: Double? = null,
    val newBalance: Double? = null,
)
