package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/** Clear button of the phone field. */
internal class FlexyGrosClearPhoneClick(
    private val phoneNumber: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        phoneNumber.value = ""
    }
}
