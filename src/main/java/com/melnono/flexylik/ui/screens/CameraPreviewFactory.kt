/*
 * Builds the camera preview view for Compose. Once the process camera provider is ready, it binds
 * a preview and a low-latency photo capture to the back camera under the given lifecycle. The
 * capture object is published through the shared state holder.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

internal class CameraPreviewFactory(
    private val imageCapture: MutableState<ImageCapture?>,
    private val lifecycleOwner: LifecycleOwner
) : (Context) -> PreviewView {
    override fun invoke(ctx: Context): PreviewView {
        val previewView = PreviewView(ctx)
        val cameraProviderFuture = ProcessCameraProvider.getInstance(ctx)
        // The view is returned at once and this listener runs later on the main thread, so the
        // capture state stays null until the provider is ready.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            val capture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            // The state is set before binding, so it holds this capture even when binding then
            // fails and is only logged.
            imageCapture.value = capture
            try {
                // Earlier bindings are cleared so that a repeated call replaces the use cases.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview,
                    capture
                )
            } catch (e: Exception) {
                Log.e("Scanner2Screen", "Camera binding failed", e)
            }
        }, ContextCompat.getMainExecutor(ctx))
        return previewView
    }
}
