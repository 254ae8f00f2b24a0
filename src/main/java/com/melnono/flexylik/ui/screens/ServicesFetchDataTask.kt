/*
 * Loads the services screen's data in two requests, categories first and then services, and writes
 * each result into the Compose state holders passed to the constructor. A failed category request
 * does not stop the services request. The first error message written is the one kept, but an
 * exception replaces it. When no category is selected yet, it picks the first top-level category
 * and that category's first child. Both the loading and refreshing flags end false after every
 * run.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.Service
import com.melnono.flexylik.model.ServiceCategory
import com.melnono.flexylik.model.ServiceCategoryRef
import com.melnono.flexylik.network.ServicesService
import kotlinx.coroutines.CoroutineScope

internal class ServicesFetchDataTask(
    private val servicesService: ServicesService,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val categories: MutableState<List<ServiceCategory>>,
    private val selectedCategory: MutableState<String?>,
    private val selectedSubcategory: MutableState<String?>,
    private val services: MutableState<List<Service>>,
    private val isRefreshing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The error message is cleared at the start so an error from a previous run does not
        // remain; the services-failure check further down relies on this reset to see only this
        // run's errors.
        isLoading.value = true
        errorMessage.value = null

        try {
            // Fetch service categories
            Log.d("ServicesScreen", "Fetching service categories...")
            val categoriesResponse = servicesService.getServiceCategories()

            // A successful status with a null body is handled like a failure, and this check also
            // covers the !! on the next line.
            if (categoriesResponse.isSuccessful && categoriesResponse.body() != null) {
                categories.value = categoriesResponse.body()!!
                Log.d("ServicesScreen", "Loaded ${categories.value.size} service categories")

                // Loguj informacije o slikama prvo
                categories.value.forEach { category ->
                    category.image?.let {
                        // Only inline data-URI images are logged; URL images and null images pass
                        // without a log line.
                        if (it.startsWith("data:image")) {
                            Log.d("ServicesScreen", "Found base64 image in category ${category.name}")
                        }
                    }
                }

                // Log all categories for debugging
                categories.value.forEach { category ->
                    Log.d("ServicesScreen", "Category: ${category.name}, ID: ${category.id}, Parent: ${category.parent}")
                }

                // Get top-level categories (those without parent)
                val topCategories = categories.value.filter { it.parent == null }
                Log.d("ServicesScreen", "Found ${topCategories.size} top-level categories")

                // Automatically select first category if none is selected
                if (topCategories.isNotEmpty() && selectedCategory.value == null) {
                    val firstCategory = topCategories[0]
                    Log.d("ServicesScreen", "Setting initial category to: ${firstCategory.name} (${firstCategory.id})")
                    selectedCategory.value = firstCategory.id

                    // Find first subcategory
                    val subcategories = categories.value.filter { it.parent == firstCategory.id }
                    Log.d("ServicesScreen", "Initial subcategories: ${subcategories.map { "${it.name} (${it.id})" }}")

                    // If the first top-level category has no children, selectedSubcategory keeps
                    // the value it already had.
                    if (subcategories.isNotEmpty()) {
                        val firstSubcategory = subcategories.first()
                        Log.d("ServicesScreen", "Auto-selecting first subcategory: ${firstSubcategory.name} (${firstSubcategory.id})")
                        selectedSubcategory.value = firstSubcategory.id
                    }
                }
            } else {
                Log.e("ServicesScreen", "Failed to fetch categories: ${categoriesResponse.code()}")
                // There is no return here, so the services request below still runs, and a failure
                // there will not replace this message.
                errorMessage.value = "Failed to load categories: ${categoriesResponse.code()}"
            }

            // Fetch services
            Log.d("ServicesScreen", "Fetching services...")
            val servicesResponse = servicesService.getServices()

            if (servicesResponse.isSuccessful && servicesResponse.body() != null) {
                val serviceList = servicesResponse.body()!!
                Log.d("ServicesScreen", "Loaded ${serviceList.size} services")

                // Dodajemo podršku za null kategorije
                services.value = serviceList.map { service ->
                    if (service.category == null) {
                        Log.w("ServicesScreen", "Service ${service.name} has null category! Creating placeholder.")
                        // A service with no category is copied with a ServiceCategoryRef of id
                        // "placeholder" and name "Uncategorized", so every stored service has a
                        // non-null category.
                        service.copy(category = ServiceCategoryRef("placeholder", "Uncategorized"))
                    } else {
                        service
                    }
                }

                // Log services for debugging
                services.value.forEach { service ->
                    Log.d("ServicesScreen", "Service: ${service.name}, Category ID: ${service.category?.id ?: "null"}")
                }
            } else {
                Log.e("ServicesScreen", "Failed to fetch services: ${servicesResponse.code()}")
                // An error already set by the categories step is kept, so the user sees the first
                // failure.
                if (errorMessage.value == null) {
                    errorMessage.value = "Failed to load services: ${servicesResponse.code()}"
                }
            }
        } catch (e: Exception) {
            Log.e("ServicesScreen", "Error fetching services data", e)
            // Any exception from either request ends the run here and overwrites an earlier
            // message; state assigned before the exception is left as it was.
            errorMessage.value = "Error: ${e.message}"
        } finally {
            // These lines run on success, failure and exception alike, so both flags always end
            // false.
            isLoading.value = false
            isRefreshing.value = false
        }
    }
}
