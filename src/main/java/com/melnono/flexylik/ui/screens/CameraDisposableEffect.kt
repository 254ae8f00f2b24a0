/*
 * Undoes camera screen setup when the Compose effect is disposed, clearing the keep-screen-on
 * window flag when an activity exists and shutting down the camera executor.
 */
package com.melnono.flexylik.ui.screens

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.ExecutorService

class CameraDisposableEffect(
    private val activity: Activity?,
    private val cameraExecutor: ExecutorService
) : DisposableEffectResult {
    override fun dispose() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        cameraExecutor.shutdown()
    }
}
