package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Clear button of the phone number. */
internal class TopUpClearPhoneClick(
    private val phoneNumberState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        phoneNumberState.value = ""
    }
}
