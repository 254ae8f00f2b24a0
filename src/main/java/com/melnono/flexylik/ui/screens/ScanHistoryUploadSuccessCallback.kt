package com.melnono.flexylik.ui.screens

import kotlinx.coroutines.CoroutineScope

/** Suspend body: invokes the upload success callback. */
internal class ScanHistoryUploadSuccessCallback(
    private val onUploadSuccess: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is not used; the callback runs on whatever dispatcher launched this body.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        onUploadSuccess()
    }
}
