/*
 * Takes a photo with the published capture use case and saves it as a time-stamped JPEG in the
 * image directory. It then processes the photo on the IO dispatcher, appends the result to the
 * captured list and updates the status text. Capture errors are logged and shown as a short toast.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TakePhotoAction(
    private val imageCapture: MutableState<ImageCapture?>,
    private val imageDir: File,
    private val cameraExecutor: ExecutorService,
    private val coroutineScope: CoroutineScope,
    private val capturedFiles: SnapshotStateList<File>,
    private val statusText: MutableState<String>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Does nothing until a capture use case has been published into the state.
        val capture = imageCapture.value ?: return
        val file = File(imageDir, "scan2_${System.currentTimeMillis()}.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        capture.takePicture(options, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // The saved callback runs on the camera executor, so the list and status updates
                // go through the coroutine scope.
                coroutineScope.launch {
                    statusText.value = "Optimizing image..."
                    val optimized = withContext(Dispatchers.IO) {
                        optimizeScan2ImageFile(file)
                    }
                    capturedFiles.add(optimized)
                    // Size is shown in whole kilobytes with a floor of 1, so both 500 bytes and
                    // 2047 bytes show 1 KB.
                    val kb = (optimized.length() / 1024).coerceAtLeast(1L)
                    statusText.value = "${capturedFiles.size} photo(s), last $kb KB"
                }
            }

            override fun onError(exception: ImageCaptureException) {
                Log.e("Scanner2Screen", "Capture failed", exception)
                coroutineScope.launch(Dispatchers.Main) {
                    Toast.makeText(context, "Capture failed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
