/*
 * Draws one subcategory chip from its index in the row. The chip is marked selected when its id
 * equals the selected subcategory id, and its click handler reports that id.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.melnono.flexylik.model.Category

/**
 * Content of the subcategory at `index` in the subcategory row.
 */
class StoreScreenSubcategoryItem(private val items: List<Category>,
                                 private val handleSubcategorySelection: (String) -> Unit,
                                 private val selectedSubcategory: MutableState<String?>) {
  @Composable
  operator fun invoke(itemScope: LazyItemScope, index: Int) {
    // The index must lie in 0 until items.size. The row registers exactly items.size entries, so
    // this holds.
    val item: Category = items[index]
    SubcategoryItem(category = item, isSelected =
        selectedSubcategory.value == item.id, onClick = remember(handleSubcategorySelection, item) {
      StoreSubcategoryClick(handleSubcategorySelection, item)
    })
  }
}
