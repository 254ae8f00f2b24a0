/*
 * Holds one gain entry for a userType within a GameService's serviceGains list.
 */
package com.melnono.flexylik.network

data class GameServiceGain(
    val userType: String,
    val value: Double,
    val resellerUserGain: Double,
    val _id: String
)
