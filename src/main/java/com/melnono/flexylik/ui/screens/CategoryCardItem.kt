/*
 * Shows the root categories, those with no parent, as a spaced horizontal row inside a card,
 * highlighting the one whose id matches the selected id. Categories and selection are read from
 * state during composition, so changing either redraws the row; a tap hands the id to the caller's
 * handler, whose result is ignored.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.ServiceCategory

/**
 * Card holding the horizontally scrollable row of top-level categories.
 */
@Composable
internal fun CategoryCardItem(
    categories: androidx.compose.runtime.MutableState<List<ServiceCategory>>,
    selectedCategory: androidx.compose.runtime.MutableState<String?>,
    handleCategorySelection: (String) -> Any
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(1.dp)
    ) {
        // The column adds no side padding, so the row's 16dp content padding alone sets the gap
        // between the card edge and the first item.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // Items are keyed by id, so ids must be unique among root categories, as LazyRow
                // rejects duplicate keys.
                items(categories.value.filter { it.parent == null }, key = { it.id }) { category: ServiceCategory ->
                    val isSelected = selectedCategory.value == category.id
                    // When the selection is null, no id matches, so nothing is highlighted.
                    CategoryItem(
                        category = category,
                        isSelected = isSelected,
                        onClick = { handleCategorySelection(category.id) }
                    )
                }
            }
        }
    }
}
