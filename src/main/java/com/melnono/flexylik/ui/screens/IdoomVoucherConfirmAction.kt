/*
 * Confirm-button action that checks the phone and then the voucher, writing the first failing
 * check's message into error. When both checks pass, it records the two values as confirmation
 * details and opens the confirmation.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class IdoomVoucherConfirmAction(
    private val rememberedStrings: MutableState<IdoomStrings>,
    private val phoneNumber: MutableState<String>,
    private val error: MutableState<String?>,
    private val voucherNumber: MutableState<String>,
    private val confirmationDetails: MutableState<ConfirmationDetails>,
    private val isConfirmationVisible: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Accepted phone numbers have either 9 or 12 characters.
        if (phoneNumber.value.length == 0 || (phoneNumber.value.length != 9 && phoneNumber.value.length != 12)) {
            // For example, 0555123456 has 10 characters and fails here, so the voucher is not
            // checked. Only the length is tested, not whether the characters are digits.
            error.value = rememberedStrings.value.invalidPhoneMessage
            return
        }
        if (voucherNumber.value.length == 0) {
            error.value = rememberedStrings.value.enterVoucherMessage
            return
        }
        confirmationDetails.value = ConfirmationDetails(phoneNumber.value, voucherNumber.value)
        isConfirmationVisible.value = true
    }
}
