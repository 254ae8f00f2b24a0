/*
 * Carries a product id and the voucher numbers to import, all in one string.
 */
package com.melnono.flexylik.ui.screens

data class VoucherImportRequest(
    val productId: String,
    val numbers: String
)
