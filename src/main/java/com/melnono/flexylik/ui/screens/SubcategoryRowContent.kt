/*
 * Supplies a lazy row's items as a callable object: each call emits one SubcategoryItem per
 * filtered entry, flags the entry whose id equals the selected id, and forwards taps as that id.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.ServiceCategory

/**
 * Content of the subcategory row: one [SubcategoryItem] per filtered subcategory.
 */
internal class SubcategoryRowContent(
    private val filteredSubcategories: androidx.compose.runtime.State<List<ServiceCategory>>,
    private val handleSubcategorySelection: (String) -> Unit,
    private val selectedSubcategory: androidx.compose.runtime.MutableState<String?>
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(lazyRow: androidx.compose.foundation.lazy.LazyListScope) {
        val list = filteredSubcategories.value
        // With no key, items are tracked by position, so per-item state follows the index when the
        // list changes.
        lazyRow.items(count = list.size, key = null, contentType = { null }) { index ->
            val subcategory = list[index]
            val isSelected = selectedSubcategory.value == subcategory.id
            SubcategoryItem(
                subcategory = subcategory,
                isSelected = isSelected,
                onClick = { handleSubcategorySelection(subcategory.id) }
            )
        }
    }
}
