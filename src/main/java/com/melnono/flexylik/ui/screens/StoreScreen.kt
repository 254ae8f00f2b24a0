/*
 * Runs the store screen from remembered MutableState values that are created here and handed to
 * helper objects. StoreFetchData is launched on first composition and on each refresh with the
 * loading, error, category, selection, product and refreshing states, and StoreScreenListContent
 * builds the list from them. Derived states recompute the search flag, the selected category's
 * subcategories and the visible products only when their inputs change. Picking a product opens a
 * confirm dialog whose button launches StorePurchaseProduct; once purchaseSuccess turns true, that
 * dialog gives way to a result dialog that stays until Done.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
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
import androidx.compose.ui.draw.clip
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
import com.melnono.flexylik.model.Category
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.model.PurchaseResponse
import com.melnono.flexylik.ui.components.GamePlayerSection
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The store: game credit on top, then the products of the selected category and subcategory (or
 * of a search), a purchase dialog with a quantity, and the vouchers bought.
 */
@Composable
fun StoreScreen() {
    // The context feeds the service, the list content, the result list and the clipboard and PDF
    // actions reached from it.
    val context = LocalContext.current
    // Built once for this composition and shared by the fetch and purchase blocks.
    val storeService = remember { AppContainer.provideStoreService(context) }
    // Fetches and purchases launched here are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Strings are resolved here, during composition, because stringResource cannot be called from
    // the coroutine blocks and click handlers that read them later; they are resolved again on
    // each recomposition.
    val strings = StoreStrings(
        loading = stringResource(R.string.store_loading),
        noProducts = stringResource(R.string.store_no_products),
        purchaseSuccessTitle = stringResource(R.string.store_purchase_successful_title),
        confirmPurchase = stringResource(R.string.store_confirm_purchase),
        purchaseSuccess = stringResource(R.string.store_purchase_success_message),
        voucherNumbers = stringResource(R.string.store_voucher_numbers),
        voucherCopied = stringResource(R.string.store_voucher_copied),
        savePdf = stringResource(R.string.store_save_pdf),
        instructions = stringResource(R.string.store_instructions),
        done = stringResource(R.string.store_done),
        confirm = stringResource(R.string.store_confirm),
        cancel = stringResource(R.string.store_cancel),
        quantity = stringResource(R.string.store_quantity),
        totalPrice = stringResource(R.string.store_total_price),
        available = stringResource(R.string.store_available),
        outOfStock = stringResource(R.string.store_out_of_stock),
        errorNotEnoughVouchers = stringResource(R.string.store_error_not_enough_vouchers),
        searchPlaceholder = stringResource(R.string.store_search_placeholder),
        searchHint = stringResource(R.string.store_search_hint),
        noSearchResults = stringResource(R.string.store_no_search_results)
    )

    // Starts true so the full-screen spinner shows until products arrive.
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val categories = remember { mutableStateOf<List<Category>>(emptyList()) }
    val products = remember { mutableStateOf<List<Product>>(emptyList()) }
    // Both selections start null; with nothing selected and no search, the product filter keeps
    // only products whose category, or whose category id, is null.
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    val selectedSubcategory = remember { mutableStateOf<String?>(null) }
    // remember calls each initial-state object once, so the query and the open search bar survive
    // recomposition.
    val searchQuery = remember { StoreInitialSearchQuery() }
    val isSearchExpanded = remember { StoreInitialSearchExpanded() }
    // derivedStateOf recomputes whenever searchQuery changes, but readers recompose only when the
    // boolean flips, so further typing while it stays true does not recompose them.
    val isSearching = remember {
        derivedStateOf { StoreSearchNormalizer(searchQuery.value).isNotEmpty() }
    }
    val filteredSubcategories = remember {
        // Because of the parent != null check, while no category is selected no top-level category
        // counts as a subcategory, and the list is empty.
        derivedStateOf { categories.value.filter { it.parent != null && it.parent == selectedCategory.value } }
    }
    // A search looks through all products; otherwise the subcategory, or the category when it has
    // none, picks them.
    val filteredProducts = remember {
        derivedStateOf {
            // The query and each product name go through the same normalizer before the contains
            // test, so both sides are compared in the same form.
            val query = StoreSearchNormalizer(searchQuery.value)
            if (query.isNotEmpty()) {
                products.value.filter { StoreSearchNormalizer(it.name).contains(query) }
            } else {
                // A selected subcategory wins over its category: with subcategory s1 chosen, only
                // products whose category id is s1 appear, not those filed directly under the
                // parent.
                val target = selectedSubcategory.value ?: selectedCategory.value
                products.value.filter { it.category?.id == target }
            }
        }
    }

    val selectedProduct = remember { mutableStateOf<Product?>(null) }
    val showPurchaseDialog = remember { mutableStateOf(false) }
    // Starts at 1 and goes back to 1 on each product pick.
    val purchaseQuantity = remember { mutableStateOf(1) }
    val isPurchaseLoading = remember { mutableStateOf(false) }
    val purchaseError = remember { mutableStateOf<String?>(null) }
    // StorePurchaseProduct sets this on success, and it keeps its value after Done until the next
    // success overwrites it.
    val purchaseResult = remember { mutableStateOf<PurchaseResponse?>(null) }
    val purchaseSuccess = remember { mutableStateOf(false) }

    // Returns the Job so the function can be handed to StorePurchaseProduct, which calls it after
    // a successful purchase; each call starts a new coroutine without cancelling one already
    // running.
    val fetchStoreData: () -> Job = {
        scope.launch(
            block = StoreFetchData(
                storeService, isLoading, errorMessage, categories, selectedCategory,
                selectedSubcategory, products, isRefreshing
            )
        )
    }
    // Each confirm tap launches a new purchase; the button is disabled while isPurchaseLoading is
    // true.
    val purchaseProduct: () -> Job = {
        scope.launch(
            block = StorePurchaseProduct(
                storeService, fetchStoreData, strings, selectedProduct, isPurchaseLoading,
                purchaseError, purchaseQuantity, purchaseResult, purchaseSuccess
            )
        )
    }
    // Picking a category also picks its first child in list order, or null when it has none; for a
    // category c with children c1 and c2, c1 becomes selected.
    val handleCategorySelection: (String?) -> Unit = { id ->
        selectedCategory.value = id
        selectedSubcategory.value = categories.value.firstOrNull { it.parent == id }?.id
    }
    val handleSubcategorySelection: (String?) -> Unit = { id -> selectedSubcategory.value = id }
    // Looks up the category and its parent and joins their names with " > ", so parent Games and
    // child Cards give "Games > Cards"; when neither is found, ifEmpty turns the empty join into
    // null.
    val buildCategoryPath: (String?) -> String? = { id ->
        val category = categories.value.firstOrNull { it.id == id }
        val parent = categories.value.firstOrNull { it.id == category?.parent }
        listOfNotNull(parent?.name, category?.name).joinToString(" > ").ifEmpty { null }
    }
    // Quantity and error are reset before the dialog opens, so it never shows the previous
    // attempt's count or message.
    val handleProductSelection: (Product) -> Unit = { product ->
        selectedProduct.value = product
        purchaseQuantity.value = 1
        purchaseError.value = null
        showPurchaseDialog.value = true
    }

    // Keyed on Unit, so the first load runs once on entering composition and not on recomposition.
    LaunchedEffect(Unit) { fetchStoreData() }

    // The Box lets the search button float over the list at the bottom end.
    Box(modifier = Modifier.fillMaxSize()) {
        // onRefresh sets isRefreshing before fetching so the indicator shows at once; nothing in
        // this function sets it back.
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing = isRefreshing.value),
            onRefresh = {
                isRefreshing.value = true
                fetchStoreData()
            }
        ) {
            // The full-screen spinner appears only while there is nothing to show yet; a refresh
            // with products already loaded keeps the list and relies on the swipe indicator.
            if (isLoading.value && products.value.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                    Text(text = strings.loading, modifier = Modifier.padding(top = 8.dp))
                }
            } else {
                // Every list row comes from StoreScreenListContent, which receives the states, the
                // derived states and the handlers above.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = StoreScreenListContent(
                        isSearchExpanded, isSearching, searchQuery, strings, context, filteredProducts,
                        categories, selectedCategory, handleCategorySelection, filteredSubcategories,
                        selectedSubcategory, handleSubcategorySelection, errorMessage, fetchStoreData,
                        buildCategoryPath, handleProductSelection
                    )
                )
            }
        }
        // The toggle behaviour is in SearchToggleAction, which gets the expanded flag, the
        // searching flag and the query.
        SmallFloatingActionButton(
            onClick = SearchToggleAction(isSearchExpanded, isSearching, searchQuery),
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp)
        ) {
            // Shows Close while the bar is open or a search is active, so a collapsed bar with a
            // query still offers Close.
            Icon(
                imageVector = if (isSearchExpanded.value || isSearching.value) Icons.Default.Close else Icons.Default.Search,
                contentDescription = strings.searchHint
            )
        }
    }

    // Read into a local so the dialog can use the product as non-null.
    val product = selectedProduct.value
    // The confirm dialog hides as soon as purchaseSuccess is true, even though showPurchaseDialog
    // stays true until Done resets both.
    if (showPurchaseDialog.value && product != null && !purchaseSuccess.value) {
        // Back presses and outside taps are ignored while a purchase is in flight, so the dialog
        // cannot close mid-request.
        AlertDialog(
            onDismissRequest = { if (!isPurchaseLoading.value) showPurchaseDialog.value = false },
            title = { Text(strings.confirmPurchase) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(text = product.name, fontWeight = FontWeight.Bold)
                    Text(text = "${product.price} DA")
                    Text(text = "${strings.available}: ${product.availableCount}")
                    Text(text = strings.quantity)
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                    ) {
                        // The stepper is invoked with the Card's ColumnScope; a new instance is
                        // created on each recomposition, and the count lives in purchaseQuantity
                        // rather than in the instance.
                        StoreQuantityStepper(purchaseQuantity)(this)
                    }
                    Card(
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
                    ) {
                        // The total row reads the selected product and the quantity states.
                        StoreTotalPriceRow(strings, selectedProduct, purchaseQuantity)(this)
                    }
                    // Shows the message that StorePurchaseProduct wrote, and only while one is
                    // set.
                    purchaseError.value?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }
                }
            },
            confirmButton = {
                Button(onClick = { purchaseProduct() }, enabled = !isPurchaseLoading.value) {
                    // While loading, the label gives way to an 18 dp spinner, and the button is
                    // disabled too.
                    if (isPurchaseLoading.value) CircularProgressIndicator(Modifier.size(18.dp)) else Text(strings.confirm)
                }
            },
            dismissButton = {
                TextButton(onClick = { showPurchaseDialog.value = false }, enabled = !isPurchaseLoading.value) {
                    Text(strings.cancel)
                }
            }
        )
    }

    // An empty onDismissRequest means back presses and outside taps do nothing, so only Done
    // closes this dialog.
    if (purchaseSuccess.value && purchaseResult.value != null) {
        Dialog(onDismissRequest = {}) {
            Card(shape = RoundedCornerShape(16.dp)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = strings.purchaseSuccessTitle,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                    // Capped at 420 dp so the Done button stays on screen; longer results scroll
                    // inside the list.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 420.dp),
                        content = StorePurchaseResultList(strings, purchaseResult, context, selectedProduct)
                    )
                    // Done clears both flags, so neither dialog shows afterwards.
                    Button(
                        onClick = {
                            purchaseSuccess.value = false
                            showPurchaseDialog.value = false
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp)
                    ) {
                        Text(strings.done)
                    }
                }
            }
        }
    }
}

/**
 * Reading value inside a composable subscribes that composable to later changes of the state.
 */
internal fun <T> State<T>.readValue(): T = value

/**
 * Writing value makes every composable that read this state recompose.
 */
internal fun <T> MutableState<T>.writeValue(value: T) {
    this.value = value
}

/** First item of the store list: the game credit section. */
internal val STORE_SCREEN_LIST_INITIAL: @Composable LazyItemScope.() -> Unit = { GamePlayerSection() }

/** Space between the filters and the products. */
internal val STORE_SCREEN_LIST_CONTENT_HEADER: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(8.dp))
}

@Composable
internal fun LazyItemScope.searchBarItem(
    searchQuery: MutableState<String>,
    isSearchExpanded: MutableState<Boolean>,
    strings: StoreStrings,
    context: android.content.Context,
    isSearching: State<Boolean>,
    filteredProducts: State<List<Product>>
) {
    // Applies StoreSearchBar to this item's scope with the query, flags, strings, context and
    // filtered products.
    StoreSearchBar(searchQuery, isSearchExpanded, strings, context, isSearching, filteredProducts)(this)
}

@Composable
internal fun categoryFilterItem(
    categories: MutableState<List<Category>>,
    selectedCategory: MutableState<String?>,
    onCategorySelected: (String?) -> Any
) {
    // The same padding and shape as the subcategory card below, so both filter rows line up.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // Every selection from the row is passed on to onCategorySelected.
        StoreCategoryRow(categories, selectedCategory) { onCategorySelected(it) }(this)
    }
}

@Composable
internal fun subcategoryFilterItem(
    subcategories: State<List<Category>>,
    selectedSubcategory: MutableState<String?>,
    onSubcategorySelected: (String?) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // Reads the derived subcategory list, so this column updates when the selected category or
        // the categories change.
        StoreScreenSubcategoryColumn(subcategories, selectedSubcategory, onSubcategorySelected)(this)
    }
}

@Composable
internal fun errorItem(errorMessage: MutableState<String?>, fetchStoreData: () -> Job) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With no message the text is empty, but the retry button still shows.
        Text(text = errorMessage.value ?: "", color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
        // Retry launches a new fetch; the label reuses the history screen's retry string.
        Button(onClick = { fetchStoreData() }, modifier = Modifier.padding(top = 8.dp)) {
            Text(stringResource(R.string.store_history_retry))
        }
    }
}

@Composable
internal fun emptyResultsItem(strings: StoreStrings, isSearching: State<Boolean>) {
    // An active search with no match gets the search-specific message; otherwise the general
    // no-products text is shown.
    Text(
        text = if (isSearching.value) strings.noSearchResults else strings.noProducts,
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        textAlign = TextAlign.Center
    )
}

@Composable
internal fun ProductCard(
    product: Product,
    category: Category?,
    categories: List<Category>,
    subcategoryDebugPath: String?,
    onClick: () -> Unit
) {
    // The product's own image first, then its category's, then the parent category's.
    val parent = categories.firstOrNull { it.id == category?.parent }
    // Each candidate goes through getImageUrl, and a null result moves on to the next; a product
    // whose own image yields null shows its category's image.
    val image = getImageUrl(product.image) ?: getImageUrl(category?.image) ?: getImageUrl(parent?.image)
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The cart icon is drawn when no image URL is found, and it is also passed to
            // Base64OrRemoteImage as that call's icon argument.
            val icon: @Composable () -> Unit = { Icon(Icons.Default.ShoppingCart, contentDescription = null) }
            if (image != null) Base64OrRemoteImage(image, Modifier.size(56.dp), ContentScale.Fit, icon) else icon()
            Text(text = product.name, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text(text = "${product.price} DA", color = MaterialTheme.colorScheme.primary)
            // Any count above 0 shows the count, while 0 or less shows the out-of-stock text.
            Text(
                text = if (product.availableCount > 0) {
                    "${stringResource(R.string.store_available)}: ${product.availableCount}"
                } else {
                    stringResource(R.string.store_out_of_stock)
                },
                style = MaterialTheme.typography.bodySmall
            )
            // The category path line is drawn only when a path is passed.
            subcategoryDebugPath?.let { Text(text = it, style = MaterialTheme.typography.labelSmall) }
        }
    }
}

@Composable
internal fun CategoryItem(category: Category, isSelected: Boolean, onClick: () -> Unit) {
    // Draws the category as a chip, with the cart icon as its fallback.
    CatalogChip(category.name, category.image, isSelected, onClick) {
        Icon(Icons.Default.ShoppingCart, contentDescription = null)
    }
}

@Composable
internal fun SubcategoryItem(category: Category, isSelected: Boolean, onClick: () -> Unit) {
    // Draws the same chip as CategoryItem, with the same cart icon fallback.
    CatalogChip(category.name, category.image, isSelected, onClick) {
        Icon(Icons.Default.ShoppingCart, contentDescription = null)
    }
}

/** A category of the store or of the services: its image (or icon) in a circle, and its name. */
@Composable
internal fun CatalogChip(
    name: String,
    image: String?,
    isSelected: Boolean,
    onClick: () -> Unit,
    icon: @Composable () -> Unit
) {
    // A fixed 76 dp width gives every chip the same slot, and the whole column takes clicks.
    Column(
        modifier = Modifier
            .width(76.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 52 dp circle fills with the primary color when selected and with surfaceVariant
        // otherwise, behind the image or the icon.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center
        ) {
            // Only a non-null URL from getImageUrl draws an image, at 36 dp inside the circle;
            // otherwise the icon is drawn.
            val url = getImageUrl(image)
            if (url != null) Base64OrRemoteImage(url, Modifier.size(36.dp), ContentScale.Fit, icon) else icon()
        }
        // Names wrap to at most two lines and turn bold when selected.
        Text(
            text = name,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
    }
}
