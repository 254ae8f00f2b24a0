/*
 * Reports whether an import succeeded, the vouchers it returned (empty by default), and its
 * counts.
 */
package com.melnono.flexylik.ui.screens

data class VoucherImportResponse(
    val success: Boolean,
    val vouchers: List<Voucher> = emptyList(),
    val stats: VoucherImportStats
)
