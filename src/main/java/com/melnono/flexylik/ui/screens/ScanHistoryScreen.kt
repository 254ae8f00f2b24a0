/*
 * Lists the scan sessions saved on the device and runs the dialogs that change them.
 * ScanHistoryScreen holds all the state. It reads the sessions from ScanHistoryManager once, then
 * reads them again after each delete and after each successful upload, so the list changes only
 * through those paths. Each dialog is driven by one nullable or boolean state field: setting the
 * field shows the dialog, and clearing it in onDismiss or after the action hides it. SessionCard
 * and OptionPicker only draw their content and report clicks. UploadSessionDialog loads its own
 * products and categories and hands the upload itself to ScanHistoryUploadCardsTask, passing it
 * the dialog's state holders.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.CardInfo
import com.melnono.flexylik.model.Category
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.model.ScanSession
import com.melnono.flexylik.ui.navigation.ScanRoute
import com.melnono.flexylik.utils.ScanHistoryManager
import kotlinx.coroutines.launch

/** The scan types that CardTextAnalyzer reads from scan_preferences, with their labels. */
private val scanTypes = listOf(
    "14 Digits" to R.string.scan_type_14_digits,
    "15 Digits" to R.string.scan_type_15_digits,
    "16 Digits" to R.string.scan_type_16_digits,
    "Ticket" to R.string.scan_type_ticket
)

/**
 * The scan sessions saved on this device (route scan_history): search them, open a session to see
 * its cards, delete sessions and cards, upload a session's cards into a store product, and start
 * a new scan (after choosing the card type) or a photo batch.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanHistoryScreen(navController: NavController, onBackClick: () -> Unit) {
    val context = LocalContext.current
    // Remembered, so one manager instance serves every delete and reload during this screen's
    // life.
    val historyManager = remember { ScanHistoryManager(context) }
    // Read once, on first composition; afterwards it is replaced only by the reloads in the delete
    // and upload callbacks below.
    var sessions by remember { mutableStateOf(historyManager.getScanSessions()) }
    var searchQuery by remember { mutableStateOf("") }
    // Holds a single id, so opening one session closes any other; null means no session shows its
    // cards.
    var openSessionId by remember { mutableStateOf<String?>(null) }
    // Non-null means the delete confirmation is showing for this session.
    var sessionToDelete by remember { mutableStateOf<ScanSession?>(null) }
    // The session is kept with the card because deleteCard needs both ids.
    var cardToDelete by remember { mutableStateOf<Pair<ScanSession, CardInfo>?>(null) }
    // Non-null means the upload dialog is showing for this session.
    var sessionToUpload by remember { mutableStateOf<ScanSession?>(null) }
    var showScanTypeDialog by remember { mutableStateOf(false) }
    // Names, categories and subcategories match without regard to case, but voucher and serial
    // numbers must match exactly, case included. An empty query is contained in every string, so
    // every session passes. With query "ab", a session named "Lab" is kept, and so is one whose
    // card has voucher "12ab".
    val filteredSessions = sessions.filter { session ->
        listOf(session.name, session.category, session.subcategory).any { it.contains(searchQuery, ignoreCase = true) } ||
            session.cards.any { it.voucherNumber.contains(searchQuery) || it.serialNumber.contains(searchQuery) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.scan_history_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // Goes back through the caller's onBackClick, not through navController.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.scanner_back))
                    }
                },
                actions = {
                    IconButton(onClick = { navController.navigate(ScanRoute.Scanner2.route) }) {
                        // Opens the photo batch screen directly, without the scan type dialog.
                        Icon(Icons.Default.PhotoCamera, contentDescription = "Scanner 2")
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { showScanTypeDialog = true }) {
                // The FAB only opens the type dialog; the navigation to the scanner happens after
                // that dialog is confirmed.
                Icon(Icons.Default.QrCodeScanner, contentDescription = stringResource(R.string.scan_new_cards_description))
            }
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(horizontal = 16.dp).fillMaxSize()) {
            // Each keystroke recomposes the screen and recomputes filteredSessions; nothing is
            // stored.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                placeholder = { Text(stringResource(R.string.scan_history_search_hint)) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The checks run in order: a device with no sessions at all gets the empty message,
            // not the no-results message, whatever the query.
            when {
                sessions.isEmpty() -> {
                    Text(stringResource(R.string.scan_history_no_sessions), style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(R.string.scan_history_scan_message))
                }
                // Reached only when sessions exist but the query matches none of them.
                filteredSessions.isEmpty() -> Text(stringResource(R.string.scan_history_no_search_results))
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keying by session id keeps each item's identity when the filter or a reload
                    // changes the list.
                    items(filteredSessions, key = { it.id }) { session ->
                        SessionCard(
                            session = session,
                            isOpen = openSessionId == session.id,
                            onClick = { openSessionId = if (openSessionId == session.id) null else session.id },
                            // A copy: the upload marks its session, and the list then sees the change.
                            onUploadClick = { sessionToUpload = session.copy() },
                            onDeleteClick = { sessionToDelete = session },
                            onCardClick = { navController.navigate(ScanRoute.CardDetail.createRoute(it.id)) },
                            onCardDeleteClick = { cardToDelete = session to it }
                        )
                    }
                }
            }
        }
    }

    // The list is read again from storage rather than edited in place, so it matches what
    // ScanHistoryManager kept.
    sessionToDelete?.let { session ->
        ConfirmDeleteDialog(stringResource(R.string.scan_history_delete_message), onDismiss = { sessionToDelete = null }) {
            // The delete runs first, so the reload on the next line no longer contains the
            // session.
            historyManager.deleteScanSession(session.id)
            sessions = historyManager.getScanSessions()
            // Clearing the field closes the dialog; if this were skipped, the dialog would show
            // again for a session already gone.
            sessionToDelete = null
            Toast.makeText(context, context.getString(R.string.scan_history_deleted), Toast.LENGTH_SHORT).show()
        }
    }
    // The Pair is destructured, so the dialog has both the session and the card to delete.
    cardToDelete?.let { (session, card) ->
        ConfirmDeleteDialog(stringResource(R.string.scan_history_card_delete_message), onDismiss = { cardToDelete = null }) {
            // After this, the reload on the next line gives SessionCard a session without the
            // card, and the open session shows the remaining cards.
            historyManager.deleteCard(session.id, card.id)
            sessions = historyManager.getScanSessions()
            cardToDelete = null
            Toast.makeText(context, context.getString(R.string.scan_history_card_deleted), Toast.LENGTH_SHORT).show()
        }
    }
    // The dialog stays open after an upload to show the result; only its Done or Cancel button, or
    // dismissal, clears sessionToUpload.
    sessionToUpload?.let { session ->
        UploadSessionDialog(
            session = session,
            onDismiss = { sessionToUpload = null },
            onUploadSuccess = { sessions = historyManager.getScanSessions() }
        )
    }
    if (showScanTypeDialog) {
        // The trailing lambda runs only after ScanTypeDialog has saved the chosen type, so the
        // scanner opens with that type already stored.
        ScanTypeDialog(onDismiss = { showScanTypeDialog = false }) {
            showScanTypeDialog = false
            navController.navigate(ScanRoute.Scanner.route)
        }
    }
}

/**
 * Draws one session; it holds no state, and every action goes back to ScanHistoryScreen through a
 * callback.
 */
@Composable
private fun SessionCard(
    session: ScanSession,
    isOpen: Boolean,
    onClick: () -> Unit,
    onUploadClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onCardClick: (CardInfo) -> Unit,
    onCardDeleteClick: (CardInfo) -> Unit
) {
    // The whole card toggles the card list; the icon buttons inside take their own clicks.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 lets the text column take the remaining width, pushing the icons to the
                // end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(session.name, fontWeight = FontWeight.Bold)
                    Text("${session.getFormattedDate()} ${session.getFormattedTime()}", style = MaterialTheme.typography.bodySmall)
                    Text("${session.category} - ${session.subcategory}")
                    // The label comes from resources, and the count from the session's
                    // getCardCount.
                    Text("${stringResource(R.string.scan_history_cards)}: ${session.getCardCount()}")
                }
                if (session.isUploaded) {
                    Icon(Icons.Default.CheckCircle, contentDescription = stringResource(R.string.upload_success_message))
                }
                // An uploaded session is not offered for upload again.
                IconButton(onClick = onUploadClick, enabled = !session.isUploaded) {
                    Icon(Icons.Default.CloudUpload, contentDescription = stringResource(R.string.upload_dialog_title))
                }
                IconButton(onClick = onDeleteClick) {
                    Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.scan_history_delete))
                }
            }
            // The cards are listed in a plain Column inside the LazyColumn item, so all cards of
            // an open session are composed at once.
            if (isOpen) {
                session.cards.forEach { card ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { onCardClick(card) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            // The voucher number is passed as a format argument to the string
                            // resource.
                            Text(stringResource(R.string.scanner_voucher_number, card.voucherNumber))
                            Text(stringResource(R.string.scanner_serial_number, card.serialNumber), style = MaterialTheme.typography.bodySmall)
                        }
                        // This nested button takes the click, so a delete tap does not also open
                        // the card detail.
                        IconButton(onClick = { onCardDeleteClick(card) }) {
                            Icon(Icons.Default.Delete, contentDescription = "Delete card")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared by the session delete and the card delete; only the message and the confirm action
 * differ.
 */
@Composable
private fun ConfirmDeleteDialog(message: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Tapping outside the dialog and tapping Cancel both call onDismiss, so both leave the data
    // unchanged.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.scan_history_confirm_delete)) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.scan_history_delete)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.scanner_cancel)) } }
    )
}

/** Chooses the card type that the scanner reads, kept under scan_preferences/selected_scan_type. */
@Composable
private fun ScanTypeDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // The stored type is read when the dialog first appears and written only on OK.
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("scan_preferences", Context.MODE_PRIVATE) }
    // "15 Digits" is used both when the key is missing and when getString returns null.
    var selectedType by remember { mutableStateOf(prefs.getString("selected_scan_type", "15 Digits") ?: "15 Digits") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.scan_type_select_title)) },
        text = {
            Column {
                // The first value of each pair is what gets stored; the second is only the label's
                // resource id.
                scanTypes.forEach { (type, label) ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { selectedType = type },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both the row and the radio button set the same state, so a tap anywhere
                        // on the row selects the type.
                        RadioButton(selected = selectedType == type, onClick = { selectedType = type })
                        Text(stringResource(label))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                prefs.edit().putString("selected_scan_type", selectedType).apply()
                onConfirm()
            }) { Text(stringResource(R.string.scan_type_ok)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.scan_type_cancel)) } }
    )
}

/**
 * Uploads the session's cards into a store product, chosen among the store's products, narrowed by
 * category and subcategory; then shows the server's import statistics.
 */
@Composable
private fun UploadSessionDialog(session: ScanSession, onDismiss: () -> Unit, onUploadSuccess: () -> Unit) {
    // Opens with no choices made; its remembered state lasts only while sessionToUpload stays
    // non-null.
    val context = LocalContext.current
    // The store service is remembered for the dialog's life, so every recomposition uses the same
    // instance.
    val storeService = remember { AppContainer.provideStoreService(context) }
    val scope = rememberCoroutineScope()
    var products by remember { mutableStateOf<List<Product>>(emptyList()) }
    var categories by remember { mutableStateOf<List<Category>>(emptyList()) }
    var selectedCategory by remember { mutableStateOf<Category?>(null) }
    var selectedSubcategory by remember { mutableStateOf<Category?>(null) }
    // Kept as MutableState objects rather than delegated vars, because the picker and the upload
    // task read and write these same holders.
    val selectedProduct = remember { mutableStateOf<Product?>(null) }
    val expandedProduct = remember { mutableStateOf(false) }
    val isUploading = remember { mutableStateOf(false) }
    val uploadResult = remember { mutableStateOf<UploadResult?>(null) }
    // Runs once when the dialog enters composition. Both loads share one try, so if the product
    // load throws, the categories are not loaded. A null body gives an empty list.
    LaunchedEffect(Unit) {
        try {
            // Network failures are only logged; the pickers then simply offer no choices.
            products = storeService.getProducts().body().orEmpty()
            categories = storeService.getCategories().body().orEmpty()
        } catch (e: Exception) {
            Log.e("UploadDialog", "Loading products failed", e)
        }
    }
    // The parent != null test matters: with no category chosen, selectedCategory?.id is null, and
    // without the test every top-level category would match as a subcategory.
    val subcategories = categories.filter { it.parent != null && it.parent == selectedCategory?.id }
    // A product is listed when it is in the chosen subcategory, or else in the chosen category or one of its children.
    val filteredProducts = products.filter { product ->
        val categoryId = product.category?.id
        // Only one level below the category is checked. For category 1 with a child 2, whose own
        // child is 3: choosing category 1 lists the products in 1 and in 2, but not those in 3.
        when {
            selectedSubcategory != null -> categoryId == selectedSubcategory?.id
            selectedCategory != null -> categoryId == selectedCategory?.id || categories.any { it.id == categoryId && it.parent == selectedCategory?.id }
            else -> true
        }
    }
    // The dialog has two phases: while result is null it shows the pickers, and once the task sets
    // a result it shows the outcome.
    val result = uploadResult.value

    // Blocking dismissal during the upload keeps the dialog, and the state the task writes to, in
    // place until the task finishes.
    AlertDialog(
        onDismissRequest = { if (!isUploading.value) onDismiss() },
        title = {
            Text(
                when {
                    result == null -> stringResource(R.string.upload_dialog_title)
                    result.success -> stringResource(R.string.upload_result_success_title)
                    else -> stringResource(R.string.upload_result_failed)
                }
            )
        },
        text = {
            if (result == null) {
                Column {
                    Text(stringResource(R.string.upload_dialog_subtitle))
                    Text("${session.name}: ${session.getCardCount()}")
                    // Choosing a category clears the subcategory and the product, since the old
                    // picks may no longer pass the filter.
                    OptionPicker(stringResource(R.string.upload_dialog_category), selectedCategory?.name ?: stringResource(R.string.upload_dialog_select_category),
                        categories.filter { it.parent == null }) { selectedCategory = it; selectedSubcategory = null; selectedProduct.value = null }
                    if (selectedCategory != null) {
                        // The hint tells the user when the chosen category has no children, so an
                        // empty menu is expected.
                        OptionPicker(stringResource(R.string.upload_dialog_subcategory),
                            selectedSubcategory?.name ?: stringResource(if (subcategories.isEmpty()) R.string.upload_dialog_no_subcategories else R.string.upload_dialog_select_subcategory),
                            subcategories) { selectedSubcategory = it; selectedProduct.value = null }
                    }
                    Text(stringResource(R.string.upload_dialog_product), modifier = Modifier.padding(top = 8.dp))
                    Box {
                        OutlinedCard(onClick = { expandedProduct.value = true }, modifier = Modifier.fillMaxWidth()) {
                            // The picker content is a composable function object, called here with
                            // the card's ColumnScope as its receiver.
                            ScanHistoryProductPickerContent(selectedProduct)(this)
                        }
                        DropdownMenu(expanded = expandedProduct.value, onDismissRequest = ScanHistoryProductMenuDismiss(expandedProduct)) {
                            // The menu offers filteredProducts, so what it lists follows the
                            // category and subcategory pickers.
                            ScanHistoryProductMenuItems(filteredProducts, expandedProduct, selectedProduct)(this)
                        }
                    }
                    // isUploading is set and cleared by ScanHistoryUploadCardsTask, so this row
                    // shows for exactly as long as the task runs.
                    if (isUploading.value) {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 8.dp)) {
                            CircularProgressIndicator()
                            Text(stringResource(R.string.upload_dialog_uploading))
                        }
                    }
                }
            } else {
                Column {
                    // A failed upload sets error and leaves stats null, so only this line shows
                    // for it.
                    result.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    result.stats?.let { stats ->
                        Text(stringResource(R.string.upload_result_statistics), fontWeight = FontWeight.Bold)
                        Text("${stringResource(R.string.upload_result_total_cards)}: ${stats.total}")
                        Text("${stringResource(R.string.upload_result_imported)}: ${stats.imported}")
                        Text("${stringResource(R.string.upload_result_existing)}: ${stats.existing}")
                        // The failure count comes from stats.failed, while each message comes from
                        // stats.errors; the section is drawn only when there are messages.
                        if (stats.errors.isNotEmpty()) {
                            Text("${stringResource(R.string.upload_result_errors)}: ${stats.failed}", color = MaterialTheme.colorScheme.error)
                            stats.errors.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
                        }
                    }
                }
            }
        },
        confirmButton = {
            if (result == null) {
                // The task reads selectedProduct when it runs, so it uses the product chosen at
                // the moment of the tap.
                Button(
                    enabled = !isUploading.value,
                    onClick = {
                        scope.launch(block = ScanHistoryUploadCardsTask(
                            session, storeService, context, isUploading, uploadResult, selectedProduct, onUploadSuccess))
                    }
                ) { Text(stringResource(R.string.upload_dialog_upload_button)) }
            } else {
                // Done calls onDismiss, which clears sessionToUpload in the screen and removes the
                // dialog.
                Button(onClick = onDismiss) { Text(stringResource(R.string.upload_dialog_done)) }
            }
        },
        dismissButton = {
            if (result == null) TextButton(onClick = onDismiss, enabled = !isUploading.value) { Text(stringResource(R.string.upload_dialog_cancel)) }
        }
    )
}

/**
 * Each picker keeps its own expanded flag; the caller chooses the text to show and decides what a
 * selection resets.
 */
@Composable
private fun OptionPicker(label: String, selectedText: String, options: List<Category>, onSelect: (Category) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Text(label, modifier = Modifier.padding(top = 8.dp))
    Box {
        OutlinedCard(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
            Text(selectedText, modifier = Modifier.padding(16.dp))
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // An empty options list opens an empty menu; onSelect is then never called.
            options.forEach { option ->
                DropdownMenuItem(text = { Text(option.name) }, onClick = { onSelect(option); expanded = false })
            }
        }
    }
}
