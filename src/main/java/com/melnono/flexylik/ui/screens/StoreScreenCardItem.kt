/*
 * Renders the category strip of the store list as one card holding a horizontal lazy row, with one
 * CategoryItem per category. The class holds the category list and the selected id as MutableState
 * and reads their values inside the composable, so writing to either state recomposes the row. A
 * category counts as selected when its id equals the selected id string. Clicking an item passes
 * that category's id to handleCategorySelection, and whatever the callback returns is ignored.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.Category

/**
 * Store list item showing the category row inside a card.
 */
internal class StoreScreenCardItem(private val categories: MutableState<List<Category>>, private val selectedCategory: MutableState<String>, private val handleCategorySelection: (String) -> Any?) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // No key is given, so items are tracked by position. Two categories with the same
                // id would both show as selected when that id is chosen.
                items(categories.value) { category: Category ->
                    CategoryItem(
                        category = category,
                        isSelected = selectedCategory.value == category.id,
                        onClick = { handleCategorySelection.invoke(category.id) }
                    )
                }
            }
        }
    }
}
