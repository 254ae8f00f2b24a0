/*
 * Shows a camera scanner that keeps the screen awake, asks for camera and storage permissions
 * chosen by API level, and gathers detected cards into a list for one session. The preview view
 * factory and the detection handler both receive the same scannedCards MutableState. The handler
 * also gets currentCardInfo and the success indicator state, so its writes update the bottom panel
 * and start the flash animation. When at least one card exists, the save button opens
 * SaveSessionDialog, whose inputs are held in this screen. Saving builds a ScanSession, stores it
 * through ScanHistoryManager, shows a toast and navigates to scan_history.
 */
package com.melnono.flexylik.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import com.melnono.flexylik.R
import com.melnono.flexylik.model.CardInfo
import com.melnono.flexylik.model.ScanSession
import com.melnono.flexylik.utils.ScanHistoryManager
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Extension function to find Activity from Context
fun Context.findActivity(): Activity? {
    // Walks the ContextWrapper chain through baseContext until it finds an Activity. An Activity
    // is itself a ContextWrapper, so the check inside the loop catches it. If the chain ends at a
    // context that is not a wrapper, such as a plain application context, the result is null.
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * Session state here is held with remember, not rememberSaveable, so scanned cards and dialog
 * input are lost when the screen leaves composition or the activity is recreated.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterial3Api::class)
@Composable
fun ScannerScreen(
    navController: NavController,
    onBackClick: () -> Unit = {}
) {
    val context = LocalContext.current
    // The lifecycle owner is handed to createScannerView, which ties the preview view factory to
    // this screen's lifecycle.
    val lifecycleOwner = LocalLifecycleOwner.current
    
    // Keep the screen on while in the scanner
    DisposableEffect(Unit) {
        // DisposableEffect(Unit) runs once each time the screen enters composition, and onDispose
        // clears the flag when it leaves. If no Activity is found, both safe calls do nothing and
        // the screen simply is not kept on.
        val activity = context.findActivity()
        activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        onDispose {
            activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
    
    // Initialize permissions with the appropriate storage permissions based on Android version
    val permissions = remember {
        // The list is remembered without keys and is built only once, because SDK_INT cannot
        // change while the app runs. For example, on API 31 it is CAMERA plus
        // READ_EXTERNAL_STORAGE.
        when {
            // For Android 13+ (API 33+), use READ_MEDIA_IMAGES for image access
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            }
            // For Android 10-12 (API 29-32), READ_EXTERNAL_STORAGE is sufficient for MediaStore
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
            // For Android 9 and below, we need both read and write permissions
            else -> {
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }
    // allPermissionsGranted needs every entry in the list. Denying only the storage or media
    // permission therefore still hides the camera UI, even when CAMERA is granted.
    val permissionState = rememberMultiplePermissionsState(permissions)
    
    // The scope belongs to this composition, so detection handlers still running are cancelled
    // when the screen leaves.
    val coroutineScope = rememberCoroutineScope()
    // Created once per composition with the screen's context and used only by the dialog's save
    // action.
    val historyManager = remember { ScanHistoryManager(context) }
    
    // State for the current scanned card info
    val currentCardInfo = remember { mutableStateOf<CardInfo?>(null) }
    
    // State for the list of all scanned cards in this session
    val scannedCards = remember { mutableStateOf<List<CardInfo>>(emptyList()) }
    
    // Dialog state
    var showSaveDialog by remember { mutableStateOf(false) }
    // These dialog fields are reset only after a successful save. Cancelling the dialog keeps the
    // name and selections for the next time it opens.
    var sessionName by remember { mutableStateOf("") }
    var selectedCategory by remember { mutableStateOf("") }
    var selectedSubcategory by remember { mutableStateOf("") }
    var categoryExpanded by remember { mutableStateOf(false) }
    var subcategoryExpanded by remember { mutableStateOf(false) }
    
    // Category and subcategory options
    val categories = listOf("MOBILIS", "OOREDOO", "DJEZZY", "ADSL", "4G")
    // Define subcategories with proper formatting - always show these options
    val subcategories = listOf("100 DA", "200 DA", "500 DA", "1000 DA", "2000 DA", "3000 DA")
    
    // State for success feedback
    val showSuccessIndicatorState = remember { mutableStateOf(false) }
    // The delegate reads and writes the same state object handed to the detection handler. When
    // the handler sets it to true, the LaunchedEffect keyed on this value restarts.
    var showSuccessIndicator by showSuccessIndicatorState
    // Runs from 0 to 1 and is multiplied by 0.3 in the flash overlay, so the green tint peaks at
    // 30% opacity.
    val successIndicatorAlpha = remember { Animatable(0f) }
    
    // Short vibration as success feedback
    val playSuccessFeedback: () -> Unit = {
        try {
            // From API 31 the vibrator comes from VibratorManager.defaultVibrator. Older versions
            // fall back to the deprecated VIBRATOR_SERVICE lookup.
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            
            // VibrationEffect exists only from API 26. Before that, the long overload gives the
            // same 50 ms buzz without an amplitude setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(50)
            }
        } catch (e: Exception) {
            // Any exception from the lookup or the vibrate call is logged and swallowed here, so a
            // feedback failure does not propagate to the detection handler that calls this lambda.
            Log.e("ScannerScreen", "Error with vibration: ${e.message}")
        }
    }
    
    // Handle card info detection
    val onCardInfoDetected: (CardInfo) -> Unit = { cardInfo ->
        // Process the detected card off the main thread
        // Only a card with both numbers is kept, and a card whose voucher or serial number was
        // already scanned is ignored entirely: no vibration, no count change, no flash.
        coroutineScope.launch(Dispatchers.Default, block = ScannerCardDetectionHandler(
            cardInfo, scannedCards, playSuccessFeedback, currentCardInfo, showSuccessIndicatorState))
    }
    
    // Request permissions when the screen is first shown
    LaunchedEffect(true) {
        // LaunchedEffect(true) runs once on first composition, and the system prompt is shown only
        // if something is still missing.
        if (!permissionState.allPermissionsGranted) {
            permissionState.launchMultiplePermissionRequest()
        }
    }
    
    // Animate the success indicator
    LaunchedEffect(showSuccessIndicator) {
        // The effect restarts whenever the flag changes. On true it fades in over 300 ms, holds
        // for 800 ms and fades out over 300 ms, about 1.4 s in total. If the flag is set to true
        // again while it is already true, the key does not change and no new flash starts.
        if (showSuccessIndicator) {
            successIndicatorAlpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(300, easing = FastOutSlowInEasing)
            )
            delay(800)
            successIndicatorAlpha.animateTo(
                targetValue = 0f,
                animationSpec = tween(300, easing = FastOutSlowInEasing)
            )
            // Resetting to false restarts the effect with false, which does nothing. It also lets
            // the next detection flip false to true so another flash can start.
            showSuccessIndicator = false
        }
    }
    
    // Show dialog for saving the session
    if (showSaveDialog) {
        // Debug log
        android.util.Log.d("ScannerScreen", "Showing dialog with subcategories: ${subcategories.joinToString()}")
        
        // Callbacks for the dialog
        val onSessionNameChanged: (String) -> Unit = { sessionName = it }
        
        // Update selectedCategory and fetch relevant subcategories
        val onCategorySelected: (String) -> Unit = { category ->
            selectedCategory = category
            // Reset subcategory when category changes
            selectedSubcategory = ""
            android.util.Log.d("ScannerScreen", "Category selected: $category")
        }
        
        val onSubcategorySelected: (String) -> Unit = { subcategory ->
            selectedSubcategory = subcategory
            android.util.Log.d("ScannerScreen", "Subcategory selected: $subcategory")
        }
        
        // The dialog gets the cards as a Set, and Save is enabled only when that set is non-empty
        // and both a category and a subcategory are chosen. On save, an empty name falls back to
        // "Session " plus the current millis, with the timestamp read again separately, so the two
        // values can differ by a few milliseconds. The stored list is scannedCards.value.toList(),
        // and the toast count comes from that same list.
        SaveSessionDialog(
            sessionName = sessionName,
            selectedCategory = selectedCategory,
            selectedSubcategory = selectedSubcategory,
            categories = categories,
            subcategories = subcategories,
            scannedCards = scannedCards.value.toSet(),
            onNameChange = onSessionNameChanged,
            onCategorySelected = onCategorySelected,
            onSubcategorySelected = onSubcategorySelected,
            onDismiss = { showSaveDialog = false },
            onSave = {
                // Save the scan session to history
                val sessionNameToUse = if (sessionName.isNotEmpty()) sessionName else "Session ${System.currentTimeMillis()}"
                val newSession = ScanSession(
                    name = sessionNameToUse,
                    timestamp = System.currentTimeMillis(),
                    cards = scannedCards.value.toList(),
                    category = selectedCategory,
                    subcategory = selectedSubcategory
                )
                historyManager.saveScanSession(newSession)
                
                // Close dialog and reset
                showSaveDialog = false
                sessionName = ""
                selectedCategory = ""  // No default category
                selectedSubcategory = ""  // No default subcategory
                
                // Show a confirmation toast and navigate to history screen
                Toast.makeText(
                    context,
                    context.getString(
                        R.string.scanner_session_saved,
                        scannedCards.value.size
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                
                // Navigate to history screen with the appropriate options
                navController.navigate("scan_history") {
                    // launchSingleTop stops a second scan_history entry from being pushed when it
                    // is already on top of the back stack.
                    launchSingleTop = true
                    // The pop-up rules are applied to this NavOptionsBuilder by
                    // ScannerPopUpToScannerOptions.
                    ScannerPopUpToScannerOptions(this)
                }
            }
        )
    }
    
    // Main UI
    Scaffold { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // The camera, overlay, panel, flash and save button are composed only while every
            // requested permission is granted. Otherwise the permission prompt column is shown.
            // AndroidView calls its factory only when the view is first created, so the lambda
            // passed on later recompositions is not used again.
            if (permissionState.allPermissionsGranted) {
                // Camera view with scanner frame
                AndroidView(
                    factory = createScannerView(lifecycleOwner, onCardInfoDetected, scannedCards),
                    modifier = Modifier.fillMaxSize()
                )
                
                // Draw scanner overlay
                Canvas(modifier = Modifier
                    .fillMaxSize()
                    .zIndex(2f)) {
                    // Drawn at zIndex 2, above the camera preview. The save button sits at 3 and
                    // the success flash at 10, so the flash tints everything, including the
                    // button.
                    drawScannerOverlay()
                }
                
                // Bottom card info display
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    // The panel background uses the surface color at 0.8 alpha, so the camera
                    // image stays faintly visible behind the text.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                MaterialTheme.colorScheme.surface.copy(alpha = 0.8f),
                                RoundedCornerShape(8.dp)
                            )
                            .padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Card count
                        val cardCountText = if (scannedCards.value.isEmpty()) 
                            // With no cards, an instruction string is shown. Otherwise the
                            // formatted string receives the current list size.
                            stringResource(R.string.scanner_point_camera)
                        else 
                            stringResource(R.string.scanner_scanned_cards, scannedCards.value.size)
                        
                        Text(
                            text = cardCountText,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                        
                        Spacer(modifier = Modifier.height(8.dp))
                        
                        // Show the most recent card's info if available
                        currentCardInfo.value?.let { info ->
                            if (info.voucherNumber.isNotEmpty() || info.serialNumber.isNotEmpty()) {
                                // The block appears only when at least one number is present, and
                                // each number gets its own line only if it is non-empty.
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Voucher number if available
                                    if (info.voucherNumber.isNotEmpty()) {
                                        Text(
                                            text = stringResource(R.string.scanner_voucher_number, info.voucherNumber),
                                            style = MaterialTheme.typography.bodyMedium,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                    
                                    // Serial number if available
                                    if (info.serialNumber.isNotEmpty()) {
                                        Text(
                                            text = stringResource(R.string.scanner_serial_number, info.serialNumber),
                                            style = MaterialTheme.typography.bodyMedium,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                
                // Visual feedback overlay on a successful scan
                if (showSuccessIndicator) {
                    // Green flash over the whole screen
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                color = Color.Green.copy(alpha = 0.3f * successIndicatorAlpha.value)
                            )
                            .zIndex(10f)
                    )
                }
                
                // Save button
                if (scannedCards.value.isNotEmpty()) {
                    // Shown only once at least one card is in the list, so the dialog cannot be
                    // opened for an empty session from here.
                    FloatingActionButton(
                        onClick = { showSaveDialog = true },
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(16.dp)
                            .zIndex(3f)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "Save"
                        )
                    }
                }
            } else {
                // Permission not granted UI
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.scanner_camera_permission_required),
                        style = MaterialTheme.typography.headlineSmall,
                        textAlign = TextAlign.Center
                    )
                    
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // Tapping launches the same multiple-permission request again. After repeated
                    // denials, Android may return a result without showing the prompt.
                    Button(
                        onClick = { permissionState.launchMultiplePermissionRequest() }
                    ) {
                        Text(context.getString(R.string.scanner_request_permission))
                    }
                }
            }
        }
    }
}

/**
 * Selections and the name are hoisted: the dialog shows the values it is given and reports changes
 * through callbacks. Only the two dropdown expanded flags are local state.
 */
@Composable
private fun SaveSessionDialog(
    sessionName: String,
    selectedCategory: String,
    selectedSubcategory: String,
    categories: List<String>,
    subcategories: List<String>,
    scannedCards: Set<CardInfo>,
    onNameChange: (String) -> Unit,
    onCategorySelected: (String) -> Unit,
    onSubcategorySelected: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit
) {
    val resources = LocalContext.current.resources
    val context = LocalContext.current
    val savedMessage = resources.getString(R.string.scanner_session_saved, scannedCards.size)
    
    // Log dialog creation
    android.util.Log.d("SaveSessionDialog", "Categories: ${categories.joinToString()}")
    android.util.Log.d("SaveSessionDialog", "Subcategories: ${subcategories.joinToString()}")
    android.util.Log.d("SaveSessionDialog", "Selected category: $selectedCategory")
    android.util.Log.d("SaveSessionDialog", "Selected subcategory: $selectedSubcategory")
    
    // Show dialog
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Save Session") },
        text = {
            Column(
                modifier = Modifier.padding(8.dp)
            ) {
                // Session name field
                OutlinedTextField(
                    value = sessionName,
                    onValueChange = onNameChange,
                    label = { Text("Session Name") },
                    modifier = Modifier.fillMaxWidth()
                )
                
                Spacer(modifier = Modifier.height(16.dp))
                
                // Category dropdown
                var categoryExpanded by remember { mutableStateOf(false) }
                
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(R.string.scanner_category),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(bottom = 4.dp)
                    )
                    
                    // Tapping the card sets the local flag that opens the category menu below it.
                    OutlinedCard(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { categoryExpanded = true },
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = selectedCategory.ifEmpty { "Select Category" },
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                    
                    // The menu is 90% of the available width and at most 300 dp tall, so longer
                    // lists scroll inside it.
                    DropdownMenu(
                        expanded = categoryExpanded,
                        onDismissRequest = { categoryExpanded = false },
                        modifier = Modifier
                            .fillMaxWidth(0.9f)
                            .heightIn(max = 300.dp)
                    ) {
                        // Each item calls onCategorySelected and then closes the menu. In
                        // ScannerScreen that callback also clears the chosen subcategory, so
                        // picking a category again forces a new value choice.
                        categories.forEach { category ->
                            DropdownMenuItem(
                                text = { Text(category) },
                                onClick = {
                                    onCategorySelected(category)
                                    categoryExpanded = false
                                    android.util.Log.d("SaveSessionDialog", "Category selected from menu: $category")
                                }
                            )
                        }
                    }
                }
                
                Spacer(modifier = Modifier.height(16.dp))
                
                // Subcategory dropdown
                var subcategoryExpanded by remember { mutableStateOf(false) }
                
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(R.string.scanner_value),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(bottom = 4.dp)
                    )
                    
                    // Until a category is chosen, the value picker is disabled and its border is
                    // drawn at half alpha.
                    val hasSelectedCategory = selectedCategory.isNotEmpty()
                    val borderColor = if (hasSelectedCategory) 
                        MaterialTheme.colorScheme.outline
                    else 
                        MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
                    
                    // The click is blocked twice: by enabled on clickable and by the check inside
                    // onClick.
                    OutlinedCard(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                enabled = hasSelectedCategory,
                                onClick = { 
                                    if (hasSelectedCategory) {
                                        subcategoryExpanded = true
                                        android.util.Log.d("SaveSessionDialog", "Opening subcategory dropdown")
                                    }
                                }
                            ),
                        border = BorderStroke(1.dp, borderColor)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = selectedSubcategory.ifEmpty { "Select Value" },
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                    
                    // ANDing with hasSelectedCategory closes the menu if the category becomes
                    // empty while it is open.
                    DropdownMenu(
                        expanded = subcategoryExpanded && hasSelectedCategory,
                        onDismissRequest = { subcategoryExpanded = false },
                        modifier = Modifier
                            .fillMaxWidth(0.9f)
                            .heightIn(max = 300.dp)
                    ) {
                        // The same value list is offered for every category.
                        subcategories.forEach { subcategory ->
                            DropdownMenuItem(
                                text = { Text(subcategory) },
                                onClick = {
                                    onSubcategorySelected(subcategory)
                                    subcategoryExpanded = false
                                    android.util.Log.d("SaveSessionDialog", "Subcategory selected from menu: $subcategory")
                                }
                            )
                        }
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onSave,
                enabled = scannedCards.isNotEmpty() && selectedCategory.isNotEmpty() && selectedSubcategory.isNotEmpty()
            ) {
                Text("Save")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel only calls onDismiss. Typed names and selections stay in ScannerScreen's
                // state.
                Text("Cancel")
            }
        }
    )
}

/**
 * Returns a (Context) -> PreviewView factory by constructing ScannerPreviewViewFactory with the
 * lifecycle owner, the detection callback and the shared scannedCards state that the screen also
 * reads.
 */
internal fun createScannerView(
    lifecycleOwner: LifecycleOwner,
    onCardInfoDetected: (CardInfo) -> Unit,
    scannedCards: MutableState<List<CardInfo>>
): (Context) -> PreviewView = ScannerPreviewViewFactory(lifecycleOwner, onCardInfoDetected, scannedCards)

/**
 * Passes the current DrawScope to ScannerOverlayDrawer. The Canvas in ScannerScreen calls this on
 * every draw pass.
 */
internal fun DrawScope.drawScannerOverlay() = ScannerOverlayDrawer(this)
