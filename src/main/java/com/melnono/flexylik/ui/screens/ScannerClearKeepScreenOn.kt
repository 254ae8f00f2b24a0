package com.melnono.flexylik.ui.screens

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

/**
 * Clears the keep-screen-on flag when leaving the scanner screen.
 *
 * @param activity Activity owning the window to reset.
 */
class ScannerClearKeepScreenOn(
    private val activity: Activity?
) : DisposableEffectResult {
    /**
     * Removes [WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON] when the screen
     * leaves composition.
     */
    override fun dispose() {
        // Both the activity and its window may be null, in which case nothing is cleared.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
