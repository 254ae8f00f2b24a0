/*
 * Shows the gallery by setting the shared visibility state to true.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenGalleryAction(
    private val showGallery: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGallery.value = true
    }
}
