/*
 * Request with a phone number and amount, where method defaults to "app".
 */
package com.melnono.flexylik.model

data class IdoomDebtServiceRequest(
    val phoneNumber: String,
    val amount: Double,
    val method: String = "app"
)
