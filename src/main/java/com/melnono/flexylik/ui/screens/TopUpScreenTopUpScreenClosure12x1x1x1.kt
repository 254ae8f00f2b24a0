package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class TopUpScreenTopUpScreenClosure12x1x1x1(
    private val showGainDetailsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only opens the dialog; closing it is left to whoever owns the flag.
        showGainDetailsDialog.value = true
    }
}
