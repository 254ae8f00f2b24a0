/*
 * Renders the store's search section as a lazy-list item and ties its text, expand requests and
 * result count to shared Compose state. Edits go through StoreSearchQueryChange, which stores the
 * text and also expands the section. Expand requests go through StoreSearchExpand, which only
 * expands and keeps the query.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.ui.components.CatalogSearchSection

internal class StoreSearchBar(
  private val searchQuery: MutableState<String>,
  private val isSearchExpanded: MutableState<Boolean>,
  private val strings: StoreStrings,
  private val context: Context,
  private val isSearching: State<Boolean>,
  private val filteredProducts: State<List<Product>>,
  ) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(itemScope: LazyItemScope) {
    // The results summary is formatted from store_search_results with the filtered list's size, so
    // 4 matches passes 4. It is null whenever isSearching is false.
    CatalogSearchSection(searchQuery = searchQuery.value,
    onQueryChange = remember(searchQuery, isSearchExpanded) {
      // Keyed on the two state holders, remember keeps one handler instance across recompositions
      // until either holder object is replaced.
      StoreSearchQueryChange(searchQuery, isSearchExpanded)
    },
    placeholder = strings.searchPlaceholder,
    expandLabel = strings.searchHint,
    resultsSummary = if (isSearching.value) context.getString(R.string.store_search_results,
      filteredProducts.value.size) else null,
    onExpandRequested = remember(searchQuery, isSearchExpanded) {
      StoreSearchExpand(searchQuery, isSearchExpanded)
    },
    modifier = Modifier.Companion.fillMaxWidth()
    .padding(horizontal = 16.dp, vertical = 8.dp))
  }
}
