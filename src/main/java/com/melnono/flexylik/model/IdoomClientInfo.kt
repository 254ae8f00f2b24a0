/*
 * Carries a client's name plus optional last operation, bill and offer details.
 */
package com.melnono.flexylik.model

/**
 * Debt payment defaults to disabled, at zero percent.
 */
data class IdoomClientInfo(
    val name: String,
    val lastOperation: IdoomLastOperation? = null,
    val billsAmount: String? = null,
    val offerName: String? = null,
    val monthlyPrice: Double? = null,
    val daysPerDinar: Double? = null,
    val debtPaymentEnabled: Boolean = false,
    val debtPaymentPercent: Double = 0.0
)
