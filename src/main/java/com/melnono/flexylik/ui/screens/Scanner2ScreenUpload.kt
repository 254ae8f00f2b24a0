/*
 * Zips the captured images on the IO dispatcher, posts them as a multipart request with the
 * product id and an OCR engine name, and reports progress through Compose state holders owned by
 * the caller. The `statusText` value is overwritten at each stage. The `isUploading` flag is set
 * before any work and cleared in `finally` on every exit. Only a successful response changes the
 * batch id, the failed indexes and the dialog and gallery visibility.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.network.StoreService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun uploadScan2Batch(
    capturedFiles: SnapshotStateList<File>,
    product: Product,
    storeService: StoreService,
    isUploading: MutableState<Boolean>,
    statusText: MutableState<String>,
    context: Context,
    activeBatchId: MutableState<String>,
    failedImageIndexes: MutableState<Set<Int>>,
    showUploadDialog: MutableState<Boolean>,
    showGallery: MutableState<Boolean>
) {
    isUploading.value = true
    statusText.value = "Creating ZIP..."

    try {
        // Zip creation runs on `Dispatchers.IO`, so the caller's dispatcher is not blocked while
        // image files are read and written.
        val zipFile = withContext(Dispatchers.IO) {
            Scan2CameraLogic().createZip(
                context = context,
                imageFiles = capturedFiles
            )
        }

        statusText.value = "Uploading ${capturedFiles.size} image(s)..."

        val zipRequestBody =
            zipFile.asRequestBody("application/zip".toMediaTypeOrNull())

        val zipPart = MultipartBody.Part.createFormData(
            name = "file",
            filename = zipFile.name,
            body = zipRequestBody
        )

        val productIdPart =
            product.id.toRequestBody("text/plain".toMediaTypeOrNull())

        val ocrProviderPart =
            "mistral".toRequestBody("text/plain".toMediaTypeOrNull())

        val response = storeService.createScan2Batch(
            file = zipPart,
            productId = productIdPart,
            engine = ocrProviderPart
        )

        // Both a 2xx status and `success == true` in the body are required; a 2xx reply whose flag
        // is false or missing goes to the failure message.
        if (response.isSuccessful && response.body()?.success == true) {
            // The condition above already showed `body()` to be non-null, so the `!!` here relies
            // on that check.
            val body = response.body()!!

            // A missing batch id is stored as an empty string rather than null.
            activeBatchId.value = body.batchId.orEmpty()
            failedImageIndexes.value = emptySet()

            showUploadDialog.value = false
            showGallery.value = false

            statusText.value =
                "Sent to OCR: ${body.total} image(s), status ${body.status}"
        } else {
            statusText.value =
                "Upload failed: ${response.code()} ${response.errorBody()?.string().orEmpty()}"
        }
    } catch (e: Exception) {
        statusText.value = "Upload failed: ${e.message}"
    } finally {
        isUploading.value = false
    }
}
