/*
 * Packs the captured files into a zip made by createScan2Zip in the app's cache directory.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File

internal suspend fun zipCapturedFiles(
    context: Context,
    capturedFiles: SnapshotStateList<File>
): File = createScan2Zip(context.cacheDir, capturedFiles)
