package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Clear button of the phone field. */
internal class FlexyGrosScreenFlexyGrosScreenClosure3x1x1x5x1x2x1(
    private val phoneNumber: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        phoneNumber.value = ""
    }
}
