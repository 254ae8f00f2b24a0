/*
 * Outcome of an upload: success flag, optional stats or error, and vouchers.
 */
package com.melnono.flexylik.ui.screens

data class UploadResult(
    val success: Boolean,
    val stats: VoucherImportStats?,
    val error: String?,
    val vouchers: List<Voucher> = emptyList()
)
