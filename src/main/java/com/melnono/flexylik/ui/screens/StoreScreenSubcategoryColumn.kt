/*
 * Lays out the subcategory strip as a full-width column with vertical padding, holding a
 * horizontal lazy row of subcategories. The row's content is a StoreScreenSubcategoryRow built
 * from the filtered-list state, the selected-subcategory state and the selection callback. The
 * filtered list is read when the lazy list evaluates that content, not in this composable.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.Category

/**
 * Card content with the horizontal row of subcategories.
 */
internal class StoreScreenSubcategoryColumn(private val filteredSubcategories: State<List<Category>>, private val selectedSubcategory: MutableState<String?>, private val handleSubcategorySelection: (String) -> Unit) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // Remembering the content keeps the same content object across recompositions. It is
            // rebuilt only when one of the three keys is no longer equal to its previous value,
            // for example when a new callback instance is passed in.
            val rowContent: LazyListScope.() -> Unit = remember(filteredSubcategories, selectedSubcategory, handleSubcategorySelection) {
                StoreScreenSubcategoryRow(filteredSubcategories, handleSubcategorySelection, selectedSubcategory)
            }
            // contentPadding insets the first and last items by 16dp inside the scrolling area
            // rather than clipping the row itself.
            LazyRow(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), content = rowContent)
        }
    }
}
