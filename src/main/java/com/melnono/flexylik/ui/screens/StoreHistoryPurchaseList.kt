/*
 * Fills a lazy list with one PurchaseCard per stored purchase. The purchase list is read once per
 * invocation. The item count and each card index into that same snapshot, so they cannot disagree.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.StorePurchase

/**
 * Lambda content for LazyListScope.
 */
internal class StoreHistoryPurchaseList(
    private val purchases: MutableState<List<StorePurchase>>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val items = purchases.value
        lazyColumn.items(
            count = items.size,
            key = null,
            contentType = ItemContentTypeFunction(
                NullContentType,
                items
            ),
            itemContent = { index ->
                PurchaseCard(items[index])
            }
        )
    }
}
