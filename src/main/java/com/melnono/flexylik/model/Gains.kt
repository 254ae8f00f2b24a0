/*
 * Holds optional user, reseller and platform gains and a new balance, each nullable.
 */
package com.melnono.flexylik.model

data class Gains(
    val userGain: Double? = null,
    val resellerGain: Double? = null,
    val platformGain: Double? = null,
    val newBalance: Double? = null
)
