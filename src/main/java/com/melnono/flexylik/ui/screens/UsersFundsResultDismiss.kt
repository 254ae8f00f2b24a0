/*
 * Hides the funds result dialog; the amount and transaction type keep their values.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersFundsResultDismiss(
    private val showFundsResultState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFundsResultState.value = false
    }
}
