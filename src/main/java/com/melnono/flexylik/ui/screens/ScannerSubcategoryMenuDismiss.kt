package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Dismisses the subcategory-selection dropdown.
 *
 * @param expandedSubcategory Mutable state flag controlling subcategory menu visibility.
 */
internal class ScannerSubcategoryMenuDismiss(
    private val expandedSubcategory: MutableState<Boolean>
) : () -> Unit {
    /** Collapses the subcategory dropdown. */
    override fun invoke() {
        // Setting the flag to false closes the menu on dismiss; there is no other state to reset
        // here, so selection is left unchanged.
        expandedSubcategory.value = false
    }
}
