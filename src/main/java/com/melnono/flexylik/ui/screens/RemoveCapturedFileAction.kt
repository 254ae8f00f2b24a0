/*
 * Removes one captured photo from the list and from disk, and renumbers the failure marks that
 * pointed at later photos. It hides the gallery once no photos remain.
 */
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
        // The index is taken before removal because the marks refer to positions in the old list;
        // for example, marks {0, 2, 3} with index 2 removed become {0, 2}.
        val removedIndex = capturedFiles.indexOf(file)
        capturedFiles.remove(file)
        file.delete()
        // The removed file's mark goes, and the marks after it move down with their files
        failedImageIndexes.value =
            failedImageIndexes.value.filter { index ->
                index != removedIndex
            }.map { index -> if (index > removedIndex) index - 1 else index }.filter { index ->
                index in capturedFiles.indices
            }.toSet()
        if (capturedFiles.isEmpty()) {
            showGallery.value = false
        }
    }
}
