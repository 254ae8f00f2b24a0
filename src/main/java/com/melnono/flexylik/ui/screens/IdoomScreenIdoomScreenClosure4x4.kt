package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class IdoomScreenIdoomScreenClosure4x4(
    private val error: MutableState<String?>
) : (String) -> Unit {

    /**
     * Publishes the loader's error message as the screen's current error text.
     */
    override fun invoke(it: String) {
        error.value = it
    }
}
