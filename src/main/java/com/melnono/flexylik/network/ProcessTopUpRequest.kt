package com.melnono.flexylik.network

// --- Request Data Classes ---

data class ProcessTopUpRequest(
    val phoneNumber: String,
    val operatorType: String,
    val amount: String,
    val sebbaqli: Boolean = false,
    val choice: String = "1",
    val facture: Boolean = false,
    val international: Boolean = false,
    val sebbaqliAmount: String? = null,
    val ignoreWarning: Boolean? = null,
    val method: String = "app"
)
