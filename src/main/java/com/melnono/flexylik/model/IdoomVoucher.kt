/*
 * Holds a voucher number plus an optional serial number that defaults to null.
 */
package com.melnono.flexylik.model

data class IdoomVoucher(
    val number: String,
    val serialNumber: String? = null
)
