/*
 * Wraps one delete-confirmation flag so that invoking the object passes false to its setter.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

private class HideDeleteConfirmation(
    private val showDeleteConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowDeleteConfirmation(showDeleteConfirmation, false)
    }
}
