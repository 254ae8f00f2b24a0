/*
 * Builds the store screen's lazy list from shared Compose state each time the list content is
 * evaluated. Items are appended in a fixed order: an initial item, the search bar, the category
 * and subcategory filters, a header, and then one of an error item, an empty-results item or the
 * product grid. Whether the search bar and filters appear depends on the search state. Products
 * are laid out two per row. Each card looks up its category in the loaded categories and gets a
 * click callback bound to its product.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.model.Category
import com.melnono.flexylik.model.Product
import kotlinx.coroutines.Job

internal class StoreScreenListContent(
    private val isSearchExpanded: MutableState<Boolean>,
    private val isSearching: State<Boolean>,
    private val searchQuery: MutableState<String>,
    private val strings: StoreStrings,
    private val context: Context,
    private val filteredProducts: State<List<Product>>,
    private val categories: MutableState<List<Category>>,
    private val selectedCategory: MutableState<String?>,
    private val handleCategorySelection: (String?) -> Any,
    private val filteredSubcategories: State<List<Category>>,
    private val selectedSubcategory: MutableState<String?>,
    private val handleSubcategorySelection: (String?) -> Unit,
    private val errorMessage: MutableState<String?>,
    private val fetchStoreData: () -> Job,
    private val buildCategoryPath: (String?) -> String?,
    private val handleProductSelection: (Product) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item(content = STORE_SCREEN_LIST_INITIAL)

        // The bar stays shown while a search is running even if it was collapsed; this uses the
        // same condition under which SearchToggleAction clears the query.
        if (isSearchExpanded.readValue() || isSearching.readValue()) {
            lazyColumn.item {
                searchBarItem(
                    searchQuery = searchQuery,
                    isSearchExpanded = isSearchExpanded,
                    strings = strings,
                    context = context,
                    isSearching = isSearching,
                    filteredProducts = filteredProducts
                )
            }
        }

        if (!isSearching.readValue()) {
            lazyColumn.item {
                categoryFilterItem(
                    categories = categories,
                    selectedCategory = selectedCategory,
                    onCategorySelected = handleCategorySelection
                )
            }
        }

        // An empty subcategory list adds no item at all, not even an empty row.
        if (!isSearching.readValue() && filteredSubcategories.readValue().isNotEmpty()) {
            lazyColumn.item {
                subcategoryFilterItem(
                    subcategories = filteredSubcategories,
                    selectedSubcategory = selectedSubcategory,
                    onSubcategorySelected = handleSubcategorySelection
                )
            }
        }

        lazyColumn.item(content = STORE_SCREEN_LIST_CONTENT_HEADER)

        // The error is read once, so the when below tests a single value; errorItem still receives
        // the state holder rather than this value.
        val loadError = errorMessage.readValue()
        when {
            // A non-null error takes priority, so loaded products are hidden while an error is
            // set.
            loadError != null -> {
                lazyColumn.item {
                    errorItem(
                        errorMessage = errorMessage,
                        fetchStoreData = fetchStoreData
                    )
                }
            }
            filteredProducts.readValue().isEmpty() -> {
                lazyColumn.item {
                    emptyResultsItem(
                        strings = strings,
                        isSearching = isSearching
                    )
                }
            }
            else -> {
                val visibleProducts = filteredProducts.readValue()
                // Missing selections are shown as "none" and are used only in the log line below.
                val categoryId = selectedCategory.readValue() ?: "none"
                val subcategoryId = selectedSubcategory.readValue() ?: "none"
                Log.d("StoreScreen", "Showing ${visibleProducts.size} products for category $categoryId, subcategory $subcategoryId")
                // Logs one line per product, so 50 visible products write 51 debug lines each time
                // this branch runs.
                visibleProducts.forEach { product ->
                    Log.d("StoreScreen", "Product: ${product.name}, Category: ${product.category?.id ?: "null"}")
                }

                // chunked(2) keeps the product order: 5 products give rows [p1,p2], [p3,p4] and
                // [p5], so count is 3 and the last row holds one card. With key set to null, items
                // are identified by position.
                val productRows = filteredProducts.readValue().chunked(2)
                lazyColumn.items(
                    count = productRows.size,
                    key = null,
                    contentType = { null }
                ) { index ->
                    val rowProducts = productRows[index]
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The card gets the loaded Category whose id matches the product's
                        // category id; a product with no category, or with an id absent from
                        // categories, gets null.
                        rowProducts.forEach { product ->
                            val category = product.category?.let { productCategory ->
                                categories.readValue().firstOrNull { it.id == productCategory.id }
                            }
                            // Weight 1 on each Box splits the row width equally between the cards,
                            // after the 4dp gap.
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The click lambda is remembered per handler and product, so the
                                // same instance is reused across recompositions until either one
                                // changes.
                                ProductCard(
                                    product = product,
                                    category = category,
                                    categories = categories.readValue(),
                                    subcategoryDebugPath = if (isSearching.readValue()) {
                                        // The category path is computed only during search.
                                        buildCategoryPath(product.category?.id)
                                    } else {
                                        null
                                    },
                                    onClick = remember(handleProductSelection, product) {
                                        { handleProductSelection(product) }
                                    }
                                )
                            }
                        }
                        // A lone card in the last row keeps half the width
                        if (rowProducts.size == 1) {
                            // The spacer takes the second weight-1 slot, so the single card in the
                            // row keeps the same width as the cards in full rows.
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }

}
