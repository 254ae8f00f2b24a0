/*
 * Loads the store screen's data in two requests, categories first and then products, and publishes
 * each result into the Compose state holders it was built with. It follows the same steps as the
 * services loader. A failed category request still lets the product request run. The first error
 * message set wins over a later failure, but an exception replaces it. On the first load it
 * selects the first top-level category and that category's first child. Products without a
 * category receive a fixed "Uncategorized" category. The loading and refreshing flags end false
 * whether the run succeeds, fails or throws.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.Category
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.network.StoreService
import kotlinx.coroutines.CoroutineScope

internal class StoreFetchData(
    private val storeService: StoreService,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val categories: MutableState<List<Category>>,
    private val selectedCategory: MutableState<String?>,
    private val selectedSubcategory: MutableState<String?>,
    private val products: MutableState<List<Product>>,
    private val isRefreshing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        isLoading.value = true
        // The error message is reset before the requests, so the elvis in the products-failure
        // branch sees only errors from this run.
        errorMessage.value = null

        try {
            android.util.Log.d("StoreScreen", "Fetching categories...")
            val categoriesResponse = storeService.getCategories()

            // Requires both a 2xx status and a non-null body; if either is missing, control goes
            // to the error branch.
            if (categoriesResponse.isSuccessful && categoriesResponse.body() != null) {
                categories.value = categoriesResponse.body()!!
                android.util.Log.d(
                    "StoreScreen",
                    "Loaded ${categories.value.size} categories"
                )

                categories.value.forEach { category ->
                    val imageUrl = category.image
                    // Only inline data:image URIs are logged; a null image compares as false
                    // through the == true check.
                    if (imageUrl?.startsWith("data:image") == true) {
                        android.util.Log.d("StoreScreen", "Found base64 image in category ${category.name}")
                    }
                }

                categories.value.forEach { category ->
                    android.util.Log.d(
                        "StoreScreen",
                        "Category: ${category.name}, ID: ${category.id}, Parent: ${category.parent}"
                    )
                }

                val topLevelCategories = categories.value.filter { it.parent == null }
                android.util.Log.d(
                    "StoreScreen",
                    "Found ${topLevelCategories.size} top-level categories"
                )

                // A selection is made only when none exists, so refreshes keep the current choice.
                // Example: with A(parent null), A1(parent A) and A2(parent A), and nothing
                // selected, the result is A and A1, the first matching child in list order.
                if (topLevelCategories.isNotEmpty() && selectedCategory.value == null) {
                    val firstCategory = topLevelCategories[0]
                    android.util.Log.d(
                        "StoreScreen",
                        "Setting initial category to: ${firstCategory.name} (${firstCategory.id})"
                    )
                    selectedCategory.value = firstCategory.id

                    val subcategories =
                        categories.value.filter { it.parent == firstCategory.id }
                    android.util.Log.d(
                        "StoreScreen",
                        "Initial subcategories: ${subcategories.map { "${it.name} (${it.id})" }}"
                    )
                    // If the first category has no children, selectedSubcategory is left
                    // unchanged.
                    if (subcategories.isNotEmpty()) {
                        val firstSubcategory = subcategories.first()
                        android.util.Log.d(
                            "StoreScreen",
                            "Auto-selecting first subcategory: ${firstSubcategory.name} (${firstSubcategory.id})"
                        )
                        selectedSubcategory.value = firstSubcategory.id
                    }
                }
            } else {
                android.util.Log.e(
                    "StoreScreen",
                    "Failed to fetch categories: ${categoriesResponse.code()}"
                )
                // The products request still runs after this, and a failure there will not replace
                // this message.
                errorMessage.value = "Failed to load categories: ${categoriesResponse.code()}"
            }

            android.util.Log.d("StoreScreen", "Fetching products...")
            val productsResponse = storeService.getProducts()

            if (productsResponse.isSuccessful && productsResponse.body() != null) {
                android.util.Log.d(
                    "StoreScreen",
                    "Loaded ${productsResponse.body()!!.size} products"
                )

                // Products without a category get a placeholder one
                products.value = productsResponse.body()!!.map { product ->
                    if (product.category == null) {
                        android.util.Log.w("StoreScreen", "Product ${product.name} has null category! Creating placeholder.")
                        // The copy keeps every other product field and sets a ProductCategory with
                        // id "placeholder" and name "Uncategorized", so no stored product has a
                        // null category.
                        product.copy(
                            category = com.melnono.flexylik.model.ProductCategory(
                                _id = "placeholder",
                                name = "Uncategorized"
                            )
                        )
                    } else {
                        product
                    }
                }

                products.value.forEach { product ->
                    android.util.Log.d(
                        "StoreScreen",
                        "Product: ${product.name}, Category ID: ${product.category?.id ?: "null"}"
                    )
                }
            } else {
                android.util.Log.e("StoreScreen", "Failed to fetch products: ${productsResponse.code()}")
                // The elvis keeps an error already set by the categories step; this message
                // appears only when the categories step succeeded.
                errorMessage.value =
                    errorMessage.value ?: "Failed to load products: ${productsResponse.code()}"
            }
        } catch (e: Exception) {
            android.util.Log.e("StoreScreen", "Error fetching store data", e)
            // Overwrites any earlier message; lists and selections already assigned in this run
            // stay in place.
            errorMessage.value = "Error: ${e.message}"
        } finally {
            // Both flags are cleared on every exit path, including exceptions and cancellation.
            isLoading.value = false
            isRefreshing.value = false
        }
    }
}
