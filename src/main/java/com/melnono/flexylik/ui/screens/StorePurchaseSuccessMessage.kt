package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * First item of the purchase result: the success message.
 */
internal fun StorePurchaseSuccessMessage(strings: StoreStrings): @Composable LazyItemScope.() -> Unit = {
    Text(text = strings.purchaseSuccess, modifier = Modifier.padding(vertical = 8.dp))
}
