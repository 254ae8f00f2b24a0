package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.melnono.flexylik.model.CardInfo
import com.melnono.flexylik.utils.CardTextAnalyzer
import java.util.concurrent.Executors

/**
 * Factory for creating the camera preview view.
 *
 * @param lifecycleOwner Lifecycle owner for binding camera session.
 * @param onCardInfoDetected Callback for new detections.
 * @param scannedCards Detected card list.
 */
internal class ScannerPreviewViewFactory(
    private val lifecycleOwner: LifecycleOwner,
    private val onCardInfoDetected: (CardInfo) -> Unit,
    private val scannedCards: MutableState<List<CardInfo>>
) : (Context) -> PreviewView {
    /**
     * Creates the camera preview view with binding logic.
     */
    override fun invoke(ctx: Context): PreviewView {
        // 1. Initialize the PreviewView
        val previewView = PreviewView(ctx)
        // A single thread runs frames one at a time, so the analyzer never sees two frames at
        // once. It ends when the view leaves the screen; the next view that the factory makes
        // starts its own.
        val executor = Executors.newSingleThreadExecutor()
        previewView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = executor.shutdown()
        })
        // 2. Get the CameraProvider
        val cameraProviderFuture = ProcessCameraProvider.getInstance(ctx)
        cameraProviderFuture.addListener({

            // Inside the listener the future has already completed, so get() returns without
            // blocking the main thread.
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()
            // 3. Setup Camera Selector
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            val preview = Preview.Builder()
                .build()
                .apply { setSurfaceProvider(previewView.surfaceProvider) }

            val imageAnalyzer = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .apply {
                    setAnalyzer(
                        executor,
                        CardTextAnalyzer(onCardInfoDetected, scannedCards.value, ctx)
                    )
                }

            try {
                // 4. Bind the CameraSelector and Use Cases to the LifecycleOwner
                cameraProvider.unbindAll() // Ensure no stale bindings
                // unbindAll runs first because binding the same use cases again while they are
                // still bound to another owner throws.
                cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    preview,
                    imageAnalyzer
                )
            } catch(exc: Exception) {
                // A binding failure is only logged; the preview view is still returned and stays
                // blank.
                Log.e("ScannerScreen", "Camera binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(ctx))
        // The view is returned at once, before the camera is ready; frames appear once the
        // listener binds the preview.
        return previewView
    }
}
