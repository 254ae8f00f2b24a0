/*
 * Holds one user's name, contact, role, balance, admin flag and the gain-conversion debt and auto
 * unpaid top-up settings as a single value.
 */
package com.melnono.flexylik.network

/**
 * Every property is nullable and defaults to null, so an instance can be built naming only some
 * arguments, and readers must handle null for each.
 */
data class UserData(
    val userId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val username: String? = null,
    val email: String? = null,
    val role: String? = null,
    val balance: Double? = null,
    val isAdmin: Boolean? = null,
    val photoUrl: String? = null,
    val userNumber: Int? = null,
    val gainConversionDebtRuleEnabled: Boolean? = null,
    val gainConversionDebtLimit: Double? = null,
    val flexyGrosEnabled: Boolean? = null,
    val autoUnpaidTopupEnabled: Boolean? = null,
    val autoUnpaidTopupMinBalance: Double? = null,
    val autoUnpaidTopupMaxAmount: Double? = null,
    val autoUnpaidTopupMaxDebt: Double? = null
)
