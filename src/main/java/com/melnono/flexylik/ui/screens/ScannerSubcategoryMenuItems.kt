package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Builds the subcategory dropdown menu items for the dialog flow.
 *
 * @param subcategories Available subcategory names.
 * @param onSubcategorySelected Callback when a subcategory is chosen.
 * @param expandedSubcategory Mutable state controlling this dropdown’s visibility.
 */
internal class ScannerSubcategoryMenuItems(
    private val subcategories: List<String>,
    private val onSubcategorySelected: (String) -> Unit,
    private val expandedSubcategory: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    /**
     * Emits one [DropdownMenuItem] per subcategory.
     */
    @Composable
    override fun invoke(
        columnScope: ColumnScope
    ) {
        // An empty list emits no items, leaving an open but empty dropdown.
        for (subcategory in subcategories) {
            DropdownMenuItem(
                text = {
                    Text(subcategory)
                },
                onClick = remember(onSubcategorySelected, subcategory, expandedSubcategory) {
                    {
                        // The callback runs before the menu closes, so the chosen name is
                        // delivered even though this item is about to leave composition.
                        onSubcategorySelected(subcategory)
                        expandedSubcategory.value = false
                    }
                })
        }
    }
}
