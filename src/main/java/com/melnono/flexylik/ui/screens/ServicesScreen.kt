/*
 * Shows a catalog of services that can be browsed by category and subcategory or searched by name,
 * and lets the user order one through a details dialog. All screen state lives in remembered
 * MutableState values inside ServicesScreen. The same state objects are passed to helper classes
 * such as ServicesFetchDataTask, ServicesCreateRequestTask, ServicesLazyColumnContent and
 * ServicesDetailsPanel, which read or write them. On first composition a fetch is launched and the
 * user's gains are loaded. Derived states then recompute the visible subcategories and services
 * whenever the query, the selection or the loaded data change. Tapping a service opens the details
 * dialog, confirming launches the request task, and a result dialog appears when purchaseSuccess
 * and purchaseResult are both set.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.ExtendedGainsData
import com.melnono.flexylik.model.Service
import com.melnono.flexylik.model.ServiceCategory
import com.melnono.flexylik.model.ServiceResponse
import com.melnono.flexylik.ui.components.CatalogSearchSection
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The services: browse them by category and subcategory or search them, then order one with its
 * required fields and a quantity.
 */
@Composable
fun ServicesScreen() {
    val context = LocalContext.current
    // remember keeps one instance of each dependency for as long as the screen stays in
    // composition, instead of asking AppContainer again on every recomposition.
    val servicesService = remember { AppContainer.provideServicesService(context) }
    val gainsRepository = remember { AppContainer.provideGainsRepository(context) }
    val scope = rememberCoroutineScope()
    // stringResource is composable, so every label is resolved here during composition. The task
    // classes receive plain strings because they run inside coroutines, where stringResource
    // cannot be called.
    val strings = ServiceStrings(
        loading = stringResource(R.string.services_loading),
        noServices = stringResource(R.string.services_no_services),
        retry = stringResource(R.string.services_retry),
        detailsTitle = stringResource(R.string.services_details_title),
        requirementsTitle = stringResource(R.string.services_requirements_title),
        cancel = stringResource(R.string.services_cancel),
        confirm = stringResource(R.string.services_confirm),
        requestSuccessful = stringResource(R.string.services_request_successful),
        requestSuccessMessage = stringResource(R.string.services_request_success_message),
        date = stringResource(R.string.services_date),
        service = stringResource(R.string.services_service),
        newBalance = stringResource(R.string.services_new_balance),
        gain = stringResource(R.string.services_gain),
        quantity = stringResource(R.string.services_quantity),
        quantityRange = stringResource(R.string.services_quantity_range),
        quantityMinOnly = stringResource(R.string.services_quantity_min_only),
        quantityMaxOnly = stringResource(R.string.services_quantity_max_only),
        quantityInvalid = stringResource(R.string.services_quantity_invalid),
        totalAmount = stringResource(R.string.services_total_amount),
        done = stringResource(R.string.services_done),
        serviceLabel = stringResource(R.string.services_label),
        searchPlaceholder = stringResource(R.string.services_search_placeholder),
        searchHint = stringResource(R.string.services_search_hint),
        noSearchResults = stringResource(R.string.services_no_search_results)
    )

    // Starts as true so the first frame shows the spinner before the launched fetch has done
    // anything.
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val categories = remember { mutableStateOf<List<ServiceCategory>>(emptyList()) }
    val services = remember { mutableStateOf<List<Service>>(emptyList()) }
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    val selectedSubcategory = remember { mutableStateOf<String?>(null) }
    val searchQuery = remember { ServicesSearchQueryInitialState() }
    val isSearchExpanded = remember { ServicesSearchExpandedInitialState() }
    // The query is normalized before the check, so a query of only spaces, such as "   ", becomes
    // "" and does not count as searching.
    val isSearching = remember {
        derivedStateOf { ServicesNormalizeSearchValue(searchQuery.value).isNotEmpty() }
    }
    // The parent != null check matters when nothing is selected. Without it, every top-level
    // category would match, because its null parent equals the null selection.
    val filteredSubcategories = remember {
        derivedStateOf { categories.value.filter { it.parent != null && it.parent == selectedCategory.value } }
    }
    // A non-empty query searches the names of all loaded services and ignores the category
    // selection. For example, " Net " becomes "net" and matches "Internet". Without a query,
    // services are filtered by category id.
    val filteredServices = remember {
        derivedStateOf {
            val query = ServicesNormalizeSearchValue(searchQuery.value)
            if (query.isNotEmpty()) {
                services.value.filter { ServicesNormalizeSearchValue(it.name).contains(query) }
            } else {
                // The subcategory wins when one is set; otherwise services are matched against the
                // selected category itself.
                val target = selectedSubcategory.value ?: selectedCategory.value
                services.value.filter { it.category?.id == target }
            }
        }
    }

    val selectedService = remember { mutableStateOf<Service?>(null) }
    val showConfirmDialog = remember { mutableStateOf(false) }
    val showGainDetailsDialog = remember { mutableStateOf(false) }
    val isPurchaseLoading = remember { mutableStateOf(false) }
    val purchaseError = remember { mutableStateOf<String?>(null) }
    val serviceRequirements = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val quantityInput = remember { mutableStateOf("") }
    val purchaseResult = remember { mutableStateOf<ServiceResponse?>(null) }
    val purchaseSuccess = remember { mutableStateOf(false) }
    // The request task receives this step value and starts from "details".
    val serviceStep = remember { mutableStateOf("details") }
    val gainsData = remember { mutableStateOf<ExtendedGainsData?>(null) }

    // Each call launches a new coroutine in the screen's scope and returns its Job.
    // rememberCoroutineScope cancels these jobs when the screen leaves composition.
    val fetchServicesData: () -> Job = {
        scope.launch(
            block = ServicesFetchDataTask(
                servicesService, isLoading, errorMessage, categories, selectedCategory,
                selectedSubcategory, services, isRefreshing
            )
        )
    }
    // The request task is given fetchServicesData along with the purchase states it reads and
    // updates, all shared with the dialogs below.
    val createServiceRequest: () -> Job = {
        scope.launch(
            block = ServicesCreateRequestTask(
                strings, servicesService, fetchServicesData, selectedService, isPurchaseLoading,
                purchaseError, serviceRequirements, quantityInput, purchaseResult, purchaseSuccess,
                showConfirmDialog, serviceStep
            )
        )
    }
    // Choosing a category also selects its first child, or null when it has none. With null,
    // filteredServices falls back to the category itself.
    val handleCategorySelection: (String) -> Unit = { id ->
        selectedCategory.value = id
        selectedSubcategory.value = categories.value.firstOrNull { it.parent == id }?.id
    }
    val handleSubcategorySelection: (String) -> Unit = { id -> selectedSubcategory.value = id }
    // Builds a "Parent > Child" label, for example "Telecom > Mobile". listOfNotNull drops any
    // lookup that finds nothing, so a top-level category shows only its own name.
    val buildCategoryPath: (String?) -> String = { id ->
        val category = categories.value.firstOrNull { it.id == id }
        val parent = categories.value.firstOrNull { it.id == category?.parent }
        listOfNotNull(parent?.name, category?.name).joinToString(" > ")
    }
    // Clears the requirements, quantity and error before the dialog opens, so input typed for a
    // previously selected service is not carried over.
    val handleServiceSelection: (Service) -> Unit = { service ->
        selectedService.value = service
        serviceRequirements.value = emptyMap()
        quantityInput.value = ""
        purchaseError.value = null
        showConfirmDialog.value = true
    }
    // Returns null until gains have loaded, or when the service id has no entry in them.
    val getGainPercentage: (String) -> Double? = { id ->
        gainsData.value?.gains?.services?.firstOrNull { it.id == id }?.gainPercentage
    }

    // The Unit key runs this block once per entry into composition. fetchServicesData only
    // launches a separate job, so the gains request starts without waiting for the catalog. A
    // failed gains response leaves gainsData null.
    LaunchedEffect(Unit) {
        fetchServicesData()
        val gains = gainsRepository.getUserGains("service")
        if (gains.success) gainsData.value = gains.data
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // onRefresh sets isRefreshing before launching the fetch, so the refresh indicator appears
        // immediately. The fetch task is handed isRefreshing as well.
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing = isRefreshing.value),
            onRefresh = {
                isRefreshing.value = true
                fetchServicesData()
            }
        ) {
            // The full-screen spinner appears only while nothing is loaded yet. A refresh with
            // services already present keeps the list visible.
            if (isLoading.value && services.value.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                    Text(text = strings.loading, modifier = Modifier.padding(top = 8.dp))
                }
            } else {
                // The list content is built from the same state objects and handlers, so
                // selections and searches made in the list update the derived states above.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = ServicesLazyColumnContent(
                        isSearchExpanded, isSearching, searchQuery, strings, context, filteredServices,
                        categories, selectedCategory, handleCategorySelection, filteredSubcategories,
                        selectedSubcategory, handleSubcategorySelection, errorMessage, fetchServicesData,
                        buildCategoryPath, handleServiceSelection
                    )
                )
            }
        }
        SmallFloatingActionButton(
            onClick = SearchToggleClick(isSearchExpanded, isSearching, searchQuery),
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp)
        ) {
            // Shows the close icon while the bar is expanded or a non-blank query is active, and
            // the search icon otherwise.
            Icon(
                imageVector = if (isSearchExpanded.value || isSearching.value) Icons.Default.Close else Icons.Default.Search,
                contentDescription = strings.searchHint
            )
        }
    }

    // Copying the value into a local val lets the null check smart-cast it for both dialogs below.
    val service = selectedService.value
    if (showConfirmDialog.value && service != null) {
        val category = categories.value.firstOrNull { it.id == service.category?.id }
        // The requirement callback merges one field into the map and replaces any earlier value
        // for the same name. For example, {phone: "1"} plus ("phone" to "2") gives {phone: "2"}.
        val details = ServicesDetailsPanel(
            strings, getGainPercentage, showGainDetailsDialog, isPurchaseLoading, showConfirmDialog,
            selectedService, serviceCategoryColor(category), category, quantityInput,
            { name, value -> serviceRequirements.value = serviceRequirements.value + (name to value) },
            serviceRequirements, purchaseError, createServiceRequest
        )
        // Outside taps and back presses are ignored while a purchase is in progress, so the dialog
        // stays open until the request finishes.
        Dialog(onDismissRequest = { if (!isPurchaseLoading.value) showConfirmDialog.value = false }) {
            Card(shape = RoundedCornerShape(16.dp)) {
                with(details) { invoke() }
            }
        }
    }

    // This dialog depends on its own flag, so it can be shown on top of the details dialog.
    if (showGainDetailsDialog.value && service != null) {
        AlertDialog(
            onDismissRequest = { showGainDetailsDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showGainDetailsDialog.value = false }) {
                    Text(stringResource(R.string.store_general_ok))
                }
            },
            title = { Text(stringResource(R.string.topup_gain_details)) },
            text = { Text("${stringResource(R.string.topup_gain_percentage)}: ${getGainPercentage(service.id)}%") }
        )
    }

    // Reads selectedService through the local service, which stays set after the details dialog
    // closes. The service name is therefore still available here.
    val result = purchaseResult.value
    if (purchaseSuccess.value && result != null) {
        AlertDialog(
            onDismissRequest = { purchaseSuccess.value = false },
            confirmButton = {
                Button(onClick = { purchaseSuccess.value = false }) { Text(strings.done) }
            },
            title = { Text(strings.requestSuccessful) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(strings.requestSuccessMessage)
                    Text("${strings.service}: ${service?.name ?: ""}")
                    result.quantity?.let { Text("${strings.quantity}: $it") }
                    // String.format uses the default locale, so the decimal separator follows the
                    // device. For example, 1500.0 appears as "1500.00" or "1500,00".
                    result.totalPrice?.let { Text("${strings.totalAmount}: ${String.format("%.2f", it)} DA") }
                    Text("${strings.newBalance}: ${String.format("%.2f", result.newBalance)} DA")
                    // The gain line is shown only for a positive gain.
                    if (result.gain > 0.0) Text("${strings.gain}: ${String.format("%.2f", result.gain)} DA")
                }
            }
        )
    }
}

/** The card colour of a service category, or the theme's primary colour when it has none. */
@Composable
private fun serviceCategoryColor(category: ServiceCategory?): Color {
    // The fallback is read outside remember because MaterialTheme is composable and cannot be read
    // inside the remember block.
    val fallback = MaterialTheme.colorScheme.primary
    return remember(category, fallback) {
        // parseColor throws on a null or malformed value, and runCatching turns that into the
        // fallback. Keying on category and fallback means parsing reruns only when one of them
        // changes.
        runCatching { Color(android.graphics.Color.parseColor(category?.cardColor)) }.getOrDefault(fallback)
    }
}

/**
 * Search bar section. Typing expands the bar, and a result count is shown only while a non-blank
 * query is active.
 */
@Composable
internal fun ServicesSearchToggleContent(
    isSearchExpanded: MutableState<Boolean>,
    isSearching: State<Boolean>,
    searchQuery: MutableState<String>,
    strings: ServiceStrings,
    context: Context,
    filteredServices: State<List<Service>>
) {
    CatalogSearchSection(
        searchQuery = searchQuery.value,
        onQueryChange = {
            searchQuery.value = it
            isSearchExpanded.value = true
        },
        placeholder = strings.searchPlaceholder,
        expandLabel = strings.searchHint,
        resultsSummary = if (isSearching.value) {
            "${context.getString(R.string.services_search_results)}: ${filteredServices.value.size}"
        } else {
            null
        },
        onExpandRequested = { isSearchExpanded.value = true },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}

/**
 * Subcategory chips for the selected category, shown in a horizontally scrolling row inside a
 * surface-coloured card.
 */
@Composable
internal fun ServicesSubcategoryRowContent(
    filteredSubcategories: State<List<ServiceCategory>>,
    selectedSubcategory: MutableState<String?>,
    handleSubcategorySelection: (String) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = SubcategoryRowContent(filteredSubcategories, handleSubcategorySelection, selectedSubcategory)
        )
    }
}

/**
 * The Retry button launches a new fetch. A null message is displayed as empty text.
 */
@Composable
internal fun ServicesErrorContent(fetchServicesData: () -> Job, errorMessage: MutableState<String?>, strings: ServiceStrings) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = errorMessage.value ?: "", color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
        Button(onClick = { fetchServicesData() }, modifier = Modifier.padding(top = 8.dp)) { Text(strings.retry) }
    }
}

/**
 * The message depends on whether the list is empty because of a search or because there are no
 * services.
 */
@Composable
internal fun ServicesEmptyContent(strings: ServiceStrings, isSearching: State<Boolean>) {
    Text(
        text = if (isSearching.value) strings.noSearchResults else strings.noServices,
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        textAlign = TextAlign.Center
    )
}

@Composable
internal fun ServiceCard(
    service: Service,
    category: ServiceCategory?,
    allCategories: List<ServiceCategory>,
    categoryPath: String?,
    onClick: () -> Unit
) {
    // The service's own image first, then its category's, then the parent category's.
    val parent = allCategories.firstOrNull { it.id == category?.parent }
    // Each getImageUrl result that is null passes the lookup on to the next source. The icon is
    // used only when all three sources give null.
    val image = getImageUrl(service.image) ?: getImageUrl(category?.image) ?: getImageUrl(parent?.image)
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .background(serviceCategoryColor(category ?: parent)),
                contentAlignment = Alignment.Center
            ) {
                // The same icon serves both as Base64OrRemoteImage's fallback and as the content
                // shown when there is no image at all.
                val icon: @Composable () -> Unit = { Icon(Icons.Default.Build, contentDescription = null, tint = Color.White) }
                if (image != null) Base64OrRemoteImage(image, Modifier.size(48.dp), ContentScale.Fit, icon) else icon()
            }
            Text(
                text = service.name,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            )
            Text(text = "${service.price} DA", color = MaterialTheme.colorScheme.primary)
            // The path line is added only when a path is given.
            categoryPath?.let { Text(text = it, style = MaterialTheme.typography.labelSmall) }
            Box(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
internal fun CategoryItem(category: ServiceCategory, isSelected: Boolean, onClick: () -> Unit) {
    CatalogChip(category.name, category.image, isSelected, onClick) {
        Icon(Icons.Default.Build, contentDescription = null)
    }
}

@Composable
internal fun SubcategoryItem(subcategory: ServiceCategory, isSelected: Boolean, onClick: () -> Unit) {
    CatalogChip(subcategory.name, subcategory.image, isSelected, onClick) {
        // Creates the icon object with the current selection and invokes it at once, so its tint
        // follows isSelected.
        ServicesSubcategoryIcon(isSelected)()
    }
}
