/*
 * Carries one top-up order: phone number, operator type and amount, all strings. Every other field
 * has a default: the flags start false except isPaid, choice is "1" and method is "app".
 */
package com.melnono.flexylik.network

data class FlexyGrosTopUpRequest(
    val phoneNumber: String,
    val operatorType: String,
    val amount: String,
    val sebbaqli: Boolean = false,
    val choice: String = "1",
    val facture: Boolean = false,
    val international: Boolean = false,
    val sebbaqliAmount: String? = null,
    val isPaid: Boolean = true,
    val clientName: String? = null,
    val method: String = "app",
)
