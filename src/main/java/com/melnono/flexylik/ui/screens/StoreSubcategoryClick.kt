/*
 * Holds a subcategory and the selection callback, and each call passes that subcategory's id to
 * the callback.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.Category

/**
 * Click handler that selects `subcategory`.
 */
internal class StoreSubcategoryClick(private val handleSubcategorySelection: (String) -> Unit,
                            private val subcategory: Category) : () -> Unit {
  override operator fun invoke() {
    handleSubcategorySelection(subcategory.id)
  }
}
