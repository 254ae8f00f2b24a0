package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Clear button of the phone number. */
internal class TopUpScreenTopUpScreenClosure6x1x1x6x1x3x1(
    private val phoneNumberState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        phoneNumberState.value = ""
    }
}
