package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes the raw number field input; digits are only filtered on save.
 */
internal class IdoomScreenIdoomScreenClosure17x1x2x1(private val newClientNumber: MutableState<String>) : (String) -> Unit {

    override fun invoke(it: String) {
        newClientNumber.value = it
    }
}
