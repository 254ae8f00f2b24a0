/*
 * Checks the top-up form when pay is tapped and opens the confirmation dialog only when the form
 * passes; otherwise it writes a localized message into formError.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.R

internal class FlexyGrosPayClick(
    private val context: Context,
    private val formError: MutableState<String?>,
    private val amount: MutableState<String>,
    private val phoneNumber: MutableState<String>,
    private val operator: MutableState<String?>,
    private val showConfirmationDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Clears the previous message first, so a form that passes shows no stale error.
        formError.value = null
        // Text that is not a number or overflows Int parses to 0; for example "" becomes 0 and
        // lands in the minimum-amount branch.
        val parsedAmount = amount.value.toIntOrNull() ?: 0
        val validPhone = phoneNumber.value.length == 10
        val validOperator = operator.value != null
        // Phone and operator are checked before the amount, so a bad number hides any amount
        // message. For example, 9 digits with amount 0 reports the number format.
        if (!validPhone || !validOperator) {
            formError.value = context.getString(R.string.topup_invalid_number_format)
        } else if (parsedAmount <= 0) {
            formError.value = context.getString(R.string.topup_minimum_amount_message)
        } else {
            showConfirmationDialog.value = true
        }
    }
}
