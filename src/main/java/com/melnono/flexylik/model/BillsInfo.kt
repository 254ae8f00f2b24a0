package com.melnono.flexylik.model

/**
 * The bills part of an Idoom client search: the unpaid amount, as text; null when none is known.
 */
data class BillsInfo(
    val amount: String? = null
)
