/*
 * Shows the upload dialog by setting its shared visibility state to true.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenUploadDialogAction(
    private val showUploadDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showUploadDialog.value = true
    }
}
