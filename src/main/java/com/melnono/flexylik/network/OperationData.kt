/*
 * Holds one operation's type, amount and date, each optional and null by default.
 */
package com.melnono.flexylik.network

data class OperationData(
    val type: String? = null,
    val amount: Double? = null,
    val date: String? = null
)
