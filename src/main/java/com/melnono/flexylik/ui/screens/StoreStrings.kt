package com.melnono.flexylik.ui.screens

/**
 * UI strings for the Store screen.
 */
internal data class StoreStrings(
    val loading: String,
    val noProducts: String,
    val purchaseSuccessTitle: String,
    val confirmPurchase: String,
    val purchaseSuccess: String,
    val voucherNumbers: String,
    val voucherCopied: String,
    val savePdf: String,
    val instructions: String,
    val done: String,
    val confirm: String,
    val cancel: String,
    val quantity: String,
    val totalPrice: String,
    val available: String,
    val outOfStock: String,
    val errorNotEnoughVouchers: String,
    val searchPlaceholder: String,
    val searchHint: String,
    val noSearchResults: String
)
