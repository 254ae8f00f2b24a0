package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File

internal class RemoveCapturedFileAction(
    private val capturedFiles: SnapshotStateList<File>,
    private val failedImageIndexes: MutableState<Set<Int>>,
    private val showGallery: MutableState<Boolean>
) : (File) -> Unit {
    override fun invoke(file: File) {
        capturedFiles.remove(file)
        file.delete()
        // Keep only failed indexes that still point at a captured file
        failedImageIndexes.value =
            failedImageIndexes.value.filter { index ->
                index in capturedFiles.indices
            }.toSet()
        // Closing the gallery when the last file is removed means it is never left open with
        // nothing in it.
        if (capturedFiles.isEmpty()) {
            showGallery.value = false
        }
    }
}
