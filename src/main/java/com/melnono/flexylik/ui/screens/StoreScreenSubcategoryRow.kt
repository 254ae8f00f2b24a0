/*
 * Supplies the subcategory row's lazy list content. It reads the filtered list once per content
 * evaluation and registers one item per entry, each drawn by StoreScreenSubcategoryItem.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.melnono.flexylik.model.Category

/**
 * Fills the subcategory row with the filtered subcategories.
 */
internal class StoreScreenSubcategoryRow(private val filteredSubcategories: State<List<Category>>,
                                private val handleSubcategorySelection: (String) -> Unit,
                                private val selectedSubcategory: MutableState<String?>) :
    (LazyListScope) -> Unit {
  override operator fun invoke(listScope: LazyListScope) {
    // Reading the list once means the item count, the content types and the item content all index
    // the same list.
    val subcategories: List<Category> = filteredSubcategories.value
    val itemContent = StoreScreenSubcategoryItem(subcategories, handleSubcategorySelection, selectedSubcategory)
    // A null key keys items by position. StoreScreenNullKey yields null for each category, so all
    // items share one content type.
    listScope.items(count = subcategories.size, key = null,
        contentType = StoreScreenItemContentType(StoreScreenNullKey, subcategories)) { index: Int ->
      itemContent(this, index)
    }
  }
}
