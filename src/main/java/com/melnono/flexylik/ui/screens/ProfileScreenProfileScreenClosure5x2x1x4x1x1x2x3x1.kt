package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

// Collapses the language menu.
internal class ProfileScreenProfileScreenClosure5x2x1x4x1x1x2x3x1(private val expanded: MutableState<Boolean>) : () -> Unit {
    /**
     * Invoked when the menu is dismissed without a choice; only closes it and leaves the current
     * language unchanged.
     */
    override fun invoke() {
        expanded.value = false
    }
}
