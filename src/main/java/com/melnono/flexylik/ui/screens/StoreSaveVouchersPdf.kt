/*
 * Writes the selected product's name and each voucher code as text lines on a single PDF page,
 * saves the file in the app's external documents folder, or its internal files folder when that is
 * unavailable, and toasts either the file path or the error.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.model.PurchaseResponse
import java.io.File

/**
 * Saves the product's name and the vouchers bought as a one-page PDF in the app's documents
 * folder, and tells where.
 */
internal class StoreSaveVouchersPdf(
    private val context: Context,
    private val selectedProduct: MutableState<Product?>,
    private val purchaseResult: MutableState<PurchaseResponse?>
) : () -> Unit {
    override fun invoke() {
        // With no purchase result the click does nothing: no file is written and no toast shows.
        val vouchers = purchaseResult.value?.vouchers ?: return
        val lines = listOf(selectedProduct.value?.name ?: "") + vouchers
        val document = PdfDocument()
        try {
            val page = document.startPage(PdfDocument.PageInfo.Builder(595, 842, 1).create())
            val paint = Paint().apply { textSize = 14f }
            // Each line sits 24 units below the previous one, starting at 60, so the third line is
            // drawn at 108.
            lines.forEachIndexed { index, line -> page.canvas.drawText(line, 40f, 60f + index * 24f, paint) }
            document.finishPage(page)
            // getExternalFilesDir returns null when shared storage is unavailable, hence the
            // fallback.
            val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir
            // The millisecond timestamp gives each save its own file name.
            val file = File(folder, "vouchers_${System.currentTimeMillis()}.pdf")
            file.outputStream().use { document.writeTo(it) }
            Toast.makeText(context, file.absolutePath, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        } finally {
            // The document is closed after success and after failure alike.
            document.close()
        }
    }
}
