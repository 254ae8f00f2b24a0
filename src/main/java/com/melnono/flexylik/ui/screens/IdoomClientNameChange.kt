/*
 * Text-field callback that writes each typed client name straight into shared Compose state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class IdoomClientNameChange(private val newClientName: MutableState<String>) : (String) -> Unit {

    override fun invoke(name: String) {
        newClientName.value = name
    }
}
