package com.melnono.flexylik.ui.screens

/**
 * Type of the [LazyListScope.items] parameter.
 */
class StoreHistoryScreenStoreHistoryScreenInvokeInlinedItemsDefaultClosure6x1x2x1x2<T>(
    private val key: Function1<T, Any?>,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * Looks up the key by position; an index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
