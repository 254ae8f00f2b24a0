/*
 * Text-field callback that writes each typed client number straight into shared Compose state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class IdoomClientNumberChange(private val newClientNumber: MutableState<String>) : (String) -> Unit {

    override fun invoke(number: String) {
        newClientNumber.value = number
    }
}
