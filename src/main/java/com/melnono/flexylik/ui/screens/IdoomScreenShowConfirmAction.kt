/*
 * Callable with no arguments that raises the shared flag for showing the facture confirm dialog.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class IdoomScreenShowConfirmAction(private val showFactureConfirmDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showFactureConfirmDialog.value = true
    }
}
