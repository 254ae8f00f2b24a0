package com.melnono.flexylik.model

/**
 * Defaults describe a disabled state: enabled false, percent 0.0, no serviceName.
 */
data class DebtPaymentInfo(
    val enabled: Boolean = false,
    val percent: Double = 0.0,
    val serviceName: String? = null
)
