/*
 * Uploads the cards of a scan session as one voucher import request for the selected product, then
 * records the outcome. It first raises isUploading and clears uploadResult, then joins one line
 * per card and sends them all at once. Any response with a body fills uploadResult from the
 * server's success flag and stats. Only a true flag marks the session as uploaded and runs
 * onUploadSuccess on the main thread. HTTP errors and exceptions become a failed result, and
 * isUploading drops in every case.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.model.ScanSession
import com.melnono.flexylik.network.StoreService
import com.melnono.flexylik.utils.ScanHistoryManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads the cards of a scan session as vouchers for the selected product
 * and reports the outcome through the dialog's state.
 */
internal class ScanHistoryUploadCardsTask(
    private val session: ScanSession,
    private val storeService: StoreService,
    private val context: Context,
    private val isUploading: MutableState<Boolean>,
    private val uploadResult: MutableState<UploadResult?>,
    private val selectedProduct: MutableState<Product?>,
    private val onUploadSuccess: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        isUploading.value = true
        // Clearing the previous result first means an outcome from an earlier attempt is not shown
        // while this upload runs.
        uploadResult.value = null

        // A product must be selected: if selectedProduct is null, the assertion below throws and
        // the catch block reports it as a failed result. Cards with voucher/serial 111/222 and
        // 333/444 join to "111,222\n333,444", with no trailing newline.
        try {
            // Join all card data into a single string separated by newlines
            val cardsData = session.cards.joinToString(
                "\n",
                transform = ScanHistoryCardDataLine
            )

            // Create request
            val request = VoucherImportRequest(selectedProduct.value!!.id, cardsData)

            // Upload
            val response = storeService.importVouchers(request)

            if (response.isSuccessful && response.body() != null) {
                val importResponse = response.body()!!
                uploadResult.value = UploadResult(
                    success = importResponse.success,
                    stats = importResponse.stats,
                    error = null,
                    vouchers = importResponse.vouchers
                )
                Log.d("UploadDialog", "Upload successful: ${importResponse.stats.imported}/${importResponse.stats.total} cards")
                if (importResponse.success) {
                    // Local history is updated before the in-memory session flag, and the returned
                    // boolean is only logged, so a failed local mark still lets the success
                    // callback run.
                    val marked = ScanHistoryManager(context).markSessionAsUploaded(session.id)
                    Log.d("UploadDialog", "Marked session as uploaded: $marked")
                    session.isUploaded = true
                    withContext(
                        Dispatchers.Main,
                        ScanHistoryUploadSuccessCallback(onUploadSuccess)
                    )
                }
            } else {
                // A missing error body falls back to a fixed text for the log only; the error
                // stored for the UI uses just the HTTP code, for example "Server error: 500".
                val errorBody = response.errorBody()?.string() ?: "Unknown error"
                Log.e("UploadDialog", "Upload failed: $errorBody")
                uploadResult.value = UploadResult(
                    success = false,
                    stats = null,
                    error = "Server error: ${response.code()}",
                    vouchers = emptyList()
                )
            }
        } catch (e: Exception) {
            Log.e("UploadDialog", "Error uploading cards", e)
            uploadResult.value = UploadResult(
                success = false,
                stats = null,
                error = "Error: ${e.message}",
                vouchers = emptyList()
            )
        } finally {
            isUploading.value = false
        }
    }
}
