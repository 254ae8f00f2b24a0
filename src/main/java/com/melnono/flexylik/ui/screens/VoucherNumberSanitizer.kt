/*
 * Input handler that strips every character outside A–Z, a–z and 0–9, then uppercases, so "ab-12
 * c" becomes "AB12C".
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class VoucherNumberSanitizer(private val voucherNumber: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        voucherNumber.value = input.replace(Regex("[^A-Za-z0-9]"), "").uppercase()
    }
}
