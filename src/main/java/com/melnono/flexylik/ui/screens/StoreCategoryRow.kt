/*
 * Renders a horizontally scrolling row of top-level store categories as a composable function
 * object called with a ColumnScope. It reads categories and selectedCategory from shared
 * MutableState, so changing either one recomposes the row. A tap only passes the category id to
 * onCategorySelected, which owns the actual change of selection.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.model.Category

internal class StoreCategoryRow(
  private val categories: MutableState<List<Category>>,
  private val selectedCategory: MutableState<String?>,
  private val onCategorySelected: (String) -> Unit,
  ) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(
    columnScope: ColumnScope,
  ) {
    Column(
      modifier = Modifier.Companion.fillMaxWidth().padding(vertical = 12.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Companion.Start,
    ) {
      // contentPadding keeps a 16dp margin at both ends while the items still scroll edge to edge.
      // Chips are spaced 20dp apart.
      LazyRow(
        modifier = Modifier.Companion.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
      ) {
        // Only top-level categories are shown in the row
        val list = categories.value.filter { it.parent == null }
        // A chip is highlighted when its id equals selectedCategory. While the selection is null,
        // no chip is highlighted.
        items(list) { category ->
          CategoryItem(
            category = category,
            isSelected = selectedCategory.value == category.id,
            onClick = { onCategorySelected(category.id) },
          )
        }
      }
    }
  }
}
