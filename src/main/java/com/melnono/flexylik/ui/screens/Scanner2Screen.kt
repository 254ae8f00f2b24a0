/*
 * Takes a batch of card photos and sends them to the store as one zip. Scanner2Screen keeps the
 * photos as files in filesDir/scan2 and lists them in capturedFiles. The helper actions named in
 * the code take photos into that list, open and close the gallery, and remove files from it. The
 * upload dialog loads the store's products, and uploadScan2Batch then receives the files, the
 * chosen product and the screen's state holders. createScan2Zip and optimizeScan2ImageFile are the
 * file helpers for the batch.
 */
package com.melnono.flexylik.ui.screens

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.WindowManager
import androidx.camera.core.ImageCapture
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.Product
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.max
import kotlinx.coroutines.launch

/** Builds the photo batch's zip in the app's cache. */
class Scan2CameraLogic {
    /**
     * Delegates to createScan2Zip, with the app cache directory as the target.
     */
    fun createZip(context: Context, imageFiles: List<File>): File = createScan2Zip(context.cacheDir, imageFiles)
}

/** Writes the files, each under its own name, into a new scan2_<time>.zip in dir. */
fun createScan2Zip(dir: File, files: List<File>): File {
    // The millisecond timestamp keeps one batch's zip from overwriting another's unless two are
    // made in the same millisecond.
    val zip = File(dir, "scan2_${System.currentTimeMillis()}.zip")
    // use closes the zip stream even if a copy throws, which also writes the zip's central
    // directory.
    ZipOutputStream(FileOutputStream(zip)).use { out ->
        files.forEach { file ->
            out.putNextEntry(ZipEntry(file.name))
            // Each source stream is closed right after its copy, so at most one input file is open
            // at a time.
            file.inputStream().use { it.copyTo(out) }
            // Each entry is closed before the next one opens; ZipOutputStream throws on a second
            // entry with the same name.
            out.closeEntry()
        }
    }
    // The files are not deleted here; the caller owns both them and the zip.
    return zip
}

/** Scales a photo down to at most 1600 px on its longer side and saves it again, in place, as JPEG at quality 85. */
fun optimizeScan2ImageFile(file: File): File {
    // A file that cannot be decoded is returned as it is, unchanged on disk.
    val bitmap = BitmapFactory.decodeFile(file.path) ?: return file
    // A 4000x3000 photo gives 1600/4000 = 0.4, and so becomes 1600x1200.
    val scale = 1600f / max(bitmap.width, bitmap.height)
    // A scale of 1 or more means the photo is already small enough. It is not enlarged, but the
    // next line still saves it again as JPEG.
    val scaled = if (scale < 1f) Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true) else bitmap
    // The output stream truncates the original file, so the scaled JPEG replaces it at the same
    // path.
    FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) }
    return file
}

/**
 * Photo batch (route scanner2): takes photos of cards, shows them in a gallery where one can be
 * removed, then sends them all as one zip into a store product, for the server to read.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun Scanner2Screen(onBackClick: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    val permissionState = rememberPermissionState(Manifest.permission.CAMERA)
    // The preview factory fills this in once the camera is bound; until then it stays null.
    val imageCapture = remember { mutableStateOf<ImageCapture?>(null) }
    // Created at once if missing, so every capture has a directory to write into.
    val imageDir = remember { File(context.filesDir, "scan2").apply { mkdirs() } }
    // One background thread, which CameraDisposableEffect receives along with the activity.
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
    // A snapshot state list, so the button counts and the gallery recompose when files are added
    // or removed.
    val capturedFiles = remember { mutableStateListOf<File>() }
    val statusText = remember { mutableStateOf("") }
    val isUploading = remember { mutableStateOf(false) }
    val activeBatchId = remember { mutableStateOf("") }
    // Indexes of photos to show in the error colour; they are matched by position in
    // capturedFiles.
    val failedImageIndexes = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val showUploadDialog = remember { mutableStateOf(false) }
    val showGallery = remember { mutableStateOf(false) }

    // The screen stays on while this screen is shown; the effect's dispose result comes from
    // CameraDisposableEffect.
    DisposableEffect(Unit) {
        val activity = context.findActivity()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        CameraDisposableEffect(activity, cameraExecutor)
    }
    // Asks for the camera once, on entry; if the user refuses, the button below can ask again.
    LaunchedEffect(Unit) {
        if (!permissionState.status.isGranted) permissionState.launchPermissionRequest()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Scanner 2") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.scanner_back))
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                if (permissionState.status.isGranted) {
                    // The preview is created only once the permission is granted, so the camera is
                    // never bound without it.
                    AndroidView(factory = CameraPreviewFactory(imageCapture, lifecycleOwner), modifier = Modifier.fillMaxSize())
                } else {
                    Button(onClick = { permissionState.launchPermissionRequest() }, modifier = Modifier.align(Alignment.Center)) {
                        Text(stringResource(R.string.scanner_request_permission))
                    }
                }
            }
            Text(statusText.value, modifier = Modifier.padding(8.dp))
            Row(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
                Button(
                    onClick = TakePhotoAction(imageCapture, imageDir, cameraExecutor, coroutineScope, capturedFiles, statusText, context),
                    modifier = Modifier.weight(1f)
                ) { Text("Take photo") }
                // The gallery can open only when there is at least one photo.
                TextButton(onClick = OpenGalleryAction(showGallery), enabled = capturedFiles.isNotEmpty()) {
                    Text("Photos (${capturedFiles.size})")
                }
                // The upload is disabled while a batch is running, so a second batch cannot start
                // over the first.
                Button(onClick = OpenUploadDialogAction(showUploadDialog), enabled = capturedFiles.isNotEmpty() && !isUploading.value) {
                    Text(stringResource(R.string.upload_dialog_upload_button))
                }
            }
        }
    }

    if (showGallery.value) {
        AlertDialog(
            onDismissRequest = CloseGalleryAction(showGallery),
            title = { Text("Photos (${capturedFiles.size})") },
            text = {
                val removeFile = RemoveCapturedFileAction(capturedFiles, failedImageIndexes, showGallery)
                LazyColumn {
                    // A copy of the list, so a removal during composition does not change the list
                    // being shown; the indexes match capturedFiles at this composition.
                    itemsIndexed(capturedFiles.toList()) { index, file ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Decoded once per file thanks to remember(file); an unreadable file
                            // shows no thumbnail, only its name.
                            val thumbnail = remember(file) { BitmapFactory.decodeFile(file.path)?.asImageBitmap() }
                            thumbnail?.let { Image(it, contentDescription = file.name, modifier = Modifier.size(64.dp)) }
                            Text(
                                file.name,
                                modifier = Modifier.weight(1f),
                                color = if (index in failedImageIndexes.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
                            )
                            IconButton(onClick = { removeFile(file) }) {
                                Icon(Icons.Default.Delete, contentDescription = "Remove ${file.name}")
                            }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = CloseGalleryAction(showGallery)) { Text(stringResource(R.string.upload_dialog_done)) } }
        )
    }

    // These states are remembered only while the dialog is shown, so reopening it loads the
    // products again and starts with no product chosen.
    if (showUploadDialog.value) {
        val storeService = remember { AppContainer.provideStoreService(context) }
        val products = remember { mutableStateOf<List<Product>>(emptyList()) }
        val selectedProduct = remember { mutableStateOf<Product?>(null) }
        val expandedProduct = remember { mutableStateOf(false) }
        // A failed load is only logged, and the product menu then stays empty.
        LaunchedEffect(Unit) {
            try {
                products.value = storeService.getProducts().body().orEmpty()
            } catch (e: Exception) {
                Log.e("Scanner2Screen", "Loading products failed", e)
            }
        }
        // Dismissal is blocked during an upload, as the Cancel button is below.
        AlertDialog(
            onDismissRequest = { if (!isUploading.value) showUploadDialog.value = false },
            title = { Text(stringResource(R.string.upload_dialog_title)) },
            text = {
                Column {
                    Text(stringResource(R.string.upload_dialog_product))
                    Box {
                        OutlinedCard(onClick = { expandedProduct.value = true }, modifier = Modifier.fillMaxWidth(), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)) {
                            ScanHistoryProductPickerContent(selectedProduct)(this)
                        }
                        DropdownMenu(expanded = expandedProduct.value, onDismissRequest = ScanHistoryProductMenuDismiss(expandedProduct)) {
                            ScanHistoryProductMenuItems(products.value, expandedProduct, selectedProduct)(this)
                        }
                    }
                    // While the batch runs, the dialog shows the same status text as the screen.
                    if (isUploading.value) Text(statusText.value)
                }
            },
            confirmButton = {
                Button(
                    enabled = selectedProduct.value != null && !isUploading.value,
                    onClick = {
                        val product = selectedProduct.value ?: return@Button
                        coroutineScope.launch {
                            // The screen's state holders are passed to uploadScan2Batch, so it can
                            // change the status, the failed indexes and the dialogs from inside
                            // the coroutine.
                            uploadScan2Batch(capturedFiles, product, storeService, isUploading, statusText, context,
                                activeBatchId, failedImageIndexes, showUploadDialog, showGallery)
                        }
                    }
                ) { Text(stringResource(R.string.upload_dialog_upload_button)) }
            },
            dismissButton = {
                TextButton(onClick = { showUploadDialog.value = false }, enabled = !isUploading.value) {
                    Text(stringResource(R.string.upload_dialog_cancel))
                }
            }
        )
    }
}
