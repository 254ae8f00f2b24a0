/*
 * Holds the result of processing an offer: a required success flag plus nullable message, error,
 * amounts, status, gains, voucher details and warning data, which stay null when absent.
 */
package com.melnono.flexylik.network

data class ProcessOfferResponse(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null,
    val amount: String? = null,
    val debtAmount: String? = null,
    val status: String? = null,
    val gains: GainsData? = null,
    val voucherDetails: VoucherDetails? = null,
    val warning: Boolean? = null,
    val warningType: String? = null,
    val recentFailedOperation: RecentFailedOperation? = null
)
