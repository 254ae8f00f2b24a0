package com.melnono.flexylik.ui.screens

/**
 * The last operation on the number typed, as the top-up screen shows it under the client's name.
 */
internal data class LastOperation(
    val type: String,
    val amount: Double,
    val date: String
)
