package com.melnono.flexylik.ui.screens

/**
 * Already-resolved texts of the Idoom screen that its closures read from one remembered state.
 */
internal data class IdoomStrings(
    val invalidPhoneMessage: String,
    val enterVoucherMessage: String,
    val clearDesc: String
)
