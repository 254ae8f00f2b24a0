/*
 * Hides the gallery by setting the shared visibility state to false.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseGalleryAction(
    private val showGallery: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGallery.value = false
    }
}
