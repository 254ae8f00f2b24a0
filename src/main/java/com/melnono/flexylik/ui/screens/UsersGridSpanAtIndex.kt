/*
 * Adapts a per-item span function to the grid's index-based form, passing the span scope through
 * unchanged and looking up items[index] for the item.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class UsersGridSpanAtIndex(
    private val span: (scope: LazyGridItemSpanScope, item: Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int) = span.invoke(scope, items[index])
}
