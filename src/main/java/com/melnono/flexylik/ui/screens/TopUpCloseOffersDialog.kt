/*
 * Dismiss handler for the offers dialog. The loaded offers and the selected offer are left as they
 * are.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Hides the offers dialog. */
internal class TopUpCloseOffersDialog(
    private val showOffersDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showOffersDialogState.value = false
    }
}
