/*
 * Lookup error callback that puts the message into the shared error state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class IdoomLookUpError(
    private val error: MutableState<String?>
) : (String) -> Unit {

    override fun invoke(message: String) {
        error.value = message
    }
}
