/*
 * Shows the user's gains for one selected type at a time, plus a card for each gain rate.
 * GainsScreen builds a GainsViewModel from the app container's gains repository and collects its
 * uiState with the lifecycle. It keeps the chosen type as "flexy", "product" or "service" in
 * saveable state, which the three chips and the first-load effect each receive along with the view
 * model. The list shows a totals block, then operators, then products and services grouped by
 * category.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.GainItem
import com.melnono.flexylik.viewmodel.GainsViewModel

/** The user's gains by type: flexy operators, products and services, products and services by category. */
@Composable
fun GainsScreen() {
    val context = LocalContext.current
    // The factory lambda runs only when no GainsViewModel exists yet for this owner, so
    // recompositions and configuration changes get the same instance.
    val viewModel: GainsViewModel = viewModel { GainsViewModel(AppContainer.provideGainsRepository(context)) }
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Saved across configuration changes and starts at "flexy". The chip comparisons below use
    // these exact strings, so any other value would leave no chip selected.
    val selectedType = rememberSaveable { mutableStateOf("flexy") }
    // Keyed on Unit, so it runs once when the screen enters composition and not on every
    // recomposition or type change.
    LaunchedEffect(Unit) { GainsCurrentTypeLoad(viewModel, selectedType)() }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(selectedType.value == "flexy", FlexyTypeClick(viewModel, selectedType), { Text(stringResource(R.string.flexy)) })
            FilterChip(selectedType.value == "product", ProductTypeClick(viewModel, selectedType), { Text(stringResource(R.string.products)) })
            FilterChip(selectedType.value == "service", ServiceTypeClick(viewModel, selectedType), { Text(stringResource(R.string.services)) })
        }
        // A local copy lets the data != null branch below use it as non-null.
        val data = uiState.data
        // Order decides precedence: loading hides any error or data, and an error hides data. With
        // none of them, nothing shows under the chips.
        when {
            uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            uiState.error != null -> Text(uiState.error ?: "", color = MaterialTheme.colorScheme.error)
            data != null -> LazyColumn {
                item {
                    Text(stringResource(R.string.gains_summary), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 16.dp))
                    Text("${stringResource(R.string.total_items)}: ${data.totals.totalItems}")
                    // String.format uses the default locale, so 1234.5 shows as 1234.50 or with a
                    // comma as separator, depending on the device.
                    Text("${stringResource(R.string.total_value)}: ${"%.2f".format(data.totals.totalValue)} DA")
                    Text("${stringResource(R.string.total_gain_amount)}: ${"%.2f".format(data.totals.totalGainAmount)} DA")
                }
                val operators = data.gains.flexyOperators
                if (operators.isNotEmpty()) {
                    item { GainsCategoryTitle(context.getString(R.string.flexy_operators))(this) }
                    // Lazy list keys must be unique across the whole list, so item ids must not
                    // repeat across operators, products and services.
                    items(operators.size, ItemKeyLookup({ it.id }, operators), ItemContentTypeLookup(NullItemKey, operators)) { GainItemsContent(operators)(this, it) }
                }
                // groupBy keeps the first-seen order for categories and for items. Items with no
                // category fall under the products label, e.g. two uncategorised products and one
                // in "Cartes" give two groups.
                data.gains.products.groupBy { it.category ?: context.getString(R.string.products) }.forEach { (category, products) ->
                    item { GainsCategoryTitle(category)(this) }
                    items(products.size, ItemKeyLookupB({ it.id }, products), ItemContentTypeLookupB(NullItemKeyB, products)) { GainItemsContentB(products)(this, it) }
                }
                data.gains.services.groupBy { it.category ?: context.getString(R.string.services) }.forEach { (category, services) ->
                    item { GainsCategoryTitleAlt(category)(this) }
                    items(services.size, ItemKeyLookupC({ it.id }, services), ItemContentTypeLookupC(NullItemKeyC, services)) { GainItemsContent(services)(this, it) }
                }
            }
        }
    }
}

/** One gain rate: the item's name, its gain in percent, and its price and gain amount where it has a price. */
@Composable
fun GainItemRow(item: GainItem) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(item.name, style = MaterialTheme.typography.titleSmall)
            Text("${stringResource(R.string.gain_percentage)}: ${"%.2f".format(item.gainPercentage)} %")
            item.price?.let { Text("${stringResource(R.string.price)}: ${"%.2f".format(it)} DA") }
            item.gainAmount?.let { Text("${stringResource(R.string.profile_gain)}: ${"%.2f".format(it)} DA") }
            // Unlike price and gain, the minimum amount is printed as is, without two-decimal
            // formatting.
            item.minAmount?.let { Text("${stringResource(R.string.topup_minimum_amount_title)}: $it DA") }
        }
    }
}
