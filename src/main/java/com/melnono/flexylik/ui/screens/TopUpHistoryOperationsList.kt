/*
 * Fills a lazy list with one operation card per top-up operation. It reads the operations from
 * shared state each time the list content is built and passes the same strings to every card.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.TopUpOperation

internal class TopUpHistoryOperationsList(
    private val operations: MutableState<List<TopUpOperation>>,
    private val strings: HistoryStrings
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(operations.value) { operation ->
            OperationCard(
                operation,
                strings
            )
        }
    }
}
