/*
 * Produces a new empty string state for the registration phone number field each time it is
 * invoked.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RegistrationPhoneNumberInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
