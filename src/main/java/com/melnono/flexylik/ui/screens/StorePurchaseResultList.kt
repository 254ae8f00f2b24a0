/*
 * Builds the lazy-list items shown after a completed purchase. These are a success message, the
 * vouchers when there are any, and a closing column. The column holds a save-to-PDF button, the
 * new balance, any gain, and optional instructions. purchaseResult is read on each invocation and
 * must hold a response, since every access uses !!.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.R
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.model.PurchaseResponse

internal class StorePurchaseResultList(
    private val strings: StoreStrings,
    private val purchaseResult: MutableState<PurchaseResponse?>,
    private val context: Context,
    private val selectedProduct: MutableState<Product?>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item(content = StorePurchaseSuccessMessage(strings))
        // An empty voucher list adds no item, leaving only the message and the closing column.
        if (purchaseResult.value!!.vouchers.isNotEmpty()) {
            scope.item(content = StorePurchaseVoucherList(strings, purchaseResult, context))
        }
        scope.item {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Button(
                    onClick = StoreSaveVouchersPdf(context, selectedProduct, purchaseResult),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.secondaryContainer,
                        contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                    ),
                    content = StoreSavePdfLabel(strings)
                )
                // The new balance is passed as the format argument of the store_new_balance string
                // resource.
                Text(
                    text = context.getString(R.string.store_new_balance, purchaseResult.value!!.newBalance),
                    modifier = Modifier.padding(top = 8.dp)
                )
                // A gain of zero or less shows no line; for example, 0.0 hides it while 12.5 shows
                // in green.
                if (purchaseResult.value!!.gain > 0.0) {
                    Text(
                        text = context.getString(R.string.store_gain, purchaseResult.value!!.gain),
                        color = Color.Green
                    )
                }
                // Instructions appear only when categoryInfos is neither null nor empty, which
                // also makes the !! below hold.
                if (!purchaseResult.value!!.categoryInfos.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = strings.instructions, fontWeight = FontWeight.Bold)
                    Text(text = purchaseResult.value!!.categoryInfos!!)
                }
            }
        }
    }
}
