/*
 * Collapses the profile language dropdown by clearing its shared expanded flag every time it is
 * invoked.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

// Collapses the language menu.
internal class ProfileLanguageMenuDismiss(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
