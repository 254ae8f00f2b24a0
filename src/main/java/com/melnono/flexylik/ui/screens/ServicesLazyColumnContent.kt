/*
 * Fills a LazyListScope with the services screen, reading the shared state values while building.
 * The items go in this order: a top spacer, the search section, the category and subcategory rows
 * (left out while searching), and a second spacer. After those comes exactly one of the error
 * content, the empty content or the service rows. Services are chunked into pairs, and
 * ServicesItemContent draws each pair. Callbacks and state holders are passed to the child
 * composables unchanged.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.Service
import com.melnono.flexylik.model.ServiceCategory

import kotlinx.coroutines.Job

/**
 * Classe que implementa o conteúdo da lista de forma eficiente.
 */
internal class ServicesLazyColumnContent(
    // Estados
    private val isSearchExpanded: MutableState<Boolean>,
    private val isSearching: State<Boolean>,
    private val searchQuery: MutableState<String>,
    private val strings: ServiceStrings,
    private val context: Context,
    private val filteredServices: State<List<Service>>,
    private val categories: MutableState<List<ServiceCategory>>,
    private val selectedCategory: MutableState<String?>,
    private val handleCategorySelection: (String) -> Any,
    private val filteredSubcategories: State<List<ServiceCategory>>,
    private val selectedSubcategory: MutableState<String?>,
    private val handleSubcategorySelection: (String) -> Unit,
    private val errorMessage: MutableState<String?>,
    private val fetchServicesData: () -> Job,
    private val buildCategoryPath: (String?) -> String,
    private val handleServiceSelection: (Service) -> Unit
) : (LazyListScope) -> Unit {

    /**
     * Constrói o conteúdo da lista.
     */
    override fun invoke(listScope: LazyListScope) {
        listScope.item { Spacer(modifier = Modifier.height(8.dp)) }

        // Seção de Pesquisa
        if (isSearchExpanded.value || isSearching.value) {
            // The section shows when either flag is true, so an active search keeps it even after
            // isSearchExpanded turns false.
            listScope.item {
                ServicesSearchToggleContent(
                    isSearchExpanded = isSearchExpanded,
                    isSearching = isSearching,
                    searchQuery = searchQuery,
                    strings = strings,
                    context = context,
                    filteredServices = filteredServices
                )
            }
        }

        // Seção de Linha de Categorias - Ocultada durante a pesquisa
        if (!isSearching.value) {
            listScope.item {
                CategoryCardItem(
                    categories = categories,
                    selectedCategory = selectedCategory,
                    handleCategorySelection = handleCategorySelection
                )
            }
        }

        // Seção de Linha de Subcategorias - Ocultada durante a pesquisa
        if (!isSearching.value && filteredSubcategories.value.isNotEmpty()) {
            // This row is skipped when there are no subcategories, so no empty row is drawn.
            listScope.item {
                ServicesSubcategoryRowContent(
                    filteredSubcategories = filteredSubcategories,
                    selectedSubcategory = selectedSubcategory,
                    handleSubcategorySelection = handleSubcategorySelection
                )
            }
        }

        listScope.item { Spacer(modifier = Modifier.height(8.dp)) }

        // Estados de erro e vazio
        when {
            // The error takes priority. When errorMessage is set, neither the empty content nor
            // the service rows are emitted, even if filteredServices holds items.
            errorMessage.value != null -> {
                listScope.item {
                    ServicesErrorContent(
                        fetchServicesData = fetchServicesData,
                        errorMessage = errorMessage,
                        strings = strings
                    )
                }
            }

            // This branch is reached only when there is no error, and it passes along whether a
            // search is active.
            filteredServices.value.isEmpty() -> {
                listScope.item {
                    ServicesEmptyContent(
                        strings = strings,
                        isSearching = isSearching
                    )
                }
            }

            else -> {
                // Debug: Log que estamos mostrando registros
                val servicesCount = filteredServices.value.size
                // Null selections are logged as "none"; these values are used only by the debug
                // log below.
                val selectedCat = selectedCategory.value ?: "none"
                val selectedSubcat = selectedSubcategory.value ?: "none"
                Log.d("ServicesScreen", "Showing $servicesCount services for category $selectedCat, subcategory $selectedSubcat")

                // Linhas de serviço
                // Separação de serviços em dois por linha
                val serviceRows = filteredServices.value.chunked(2)
                // chunked(2) turns 5 services into rows of 2, 2 and 1, and the last row gets the
                // filler spacer. One renderer serves every row and looks each row up by index.
                val rowContent = ServicesItemContent(
                    items = serviceRows,
                    categories = categories,
                    buildCategoryPath = buildCategoryPath,
                    isSearching = isSearching,
                    handleServiceSelection = handleServiceSelection
                )
                // With key = null the rows are keyed by position. The content type lambda returns
                // null for every row, so all rows share one type. The index ranges from 0 until
                // serviceRows.size.
                listScope.items(
                    count = serviceRows.size,
                    key = null,
                    contentType = ItemsContentTypeFunction({ null }, serviceRows),
                    itemContent = { index -> rowContent(this, index) }
                )
            }
        }
    }
}
