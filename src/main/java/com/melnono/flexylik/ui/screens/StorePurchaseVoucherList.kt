/*
 * Builds the voucher item of the purchase result list: a bold heading, then one row per voucher
 * code, each with a button that puts that code on the system clipboard and confirms with a short
 * toast.
 */
package com.melnono.flexylik.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.melnono.flexylik.R
import com.melnono.flexylik.model.PurchaseResponse

/**
 * The vouchers bought, each with a button that copies it to the clipboard.
 */
internal fun StorePurchaseVoucherList(
    strings: StoreStrings,
    purchaseResult: MutableState<PurchaseResponse?>,
    context: Context
): @Composable LazyItemScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = strings.voucherNumbers, fontWeight = FontWeight.Bold)
        // The !! throws when no result is set; StorePurchaseResultList adds this item only when
        // the result holds at least one voucher.
        purchaseResult.value!!.vouchers.forEach { voucher ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the code the width left after the icon button, which keeps the
                // button at the row's end.
                Text(text = voucher, modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
                // The clip is labelled with the heading text and holds only this row's code,
                // replacing whatever was on the clipboard before.
                IconButton(onClick = {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(strings.voucherNumbers, voucher))
                    Toast.makeText(context, strings.voucherCopied, Toast.LENGTH_SHORT).show()
                }) {
                    Icon(Icons.Default.ContentCopy, contentDescription = context.getString(R.string.copy))
                }
            }
        }
    }
}
