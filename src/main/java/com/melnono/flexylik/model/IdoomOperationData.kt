/*
 * Holds the details of one operation as an immutable value: five string fields must be supplied,
 * while the other twelve are nullable and default to null, so they may be left out.
 */
package com.melnono.flexylik.model

data class IdoomOperationData(
    val phoneNumber: String,
    val type: String,
    val status: String,
    val method: String,
    val voucherNumber: String,
    val serialNumber: String? = null,
    val gain: Double? = null,
    val resellerGain: Double? = null,
    val platformGain: Double? = null,
    val amount: Double? = null,
    val cardName: String? = null,
    val cardNumber: String? = null,
    val clientName: String? = null,
    val error: String? = null,
    val beforeBalance: Double? = null,
    val afterBalance: Double? = null,
    val unpaidBalance: Double? = null
)
