package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the name field back into its state.
 */
internal class IdoomScreenIdoomScreenClosure17x1x1x1(private val newClientName: MutableState<String>) : (String) -> Unit {

    override fun invoke(it: String) {
        newClientName.value = it
    }
}
