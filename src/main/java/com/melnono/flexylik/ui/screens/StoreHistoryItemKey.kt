package com.melnono.flexylik.ui.screens

/**
 * Maps an item index to the key of the item at that index, for [LazyListScope.items].
 */
class StoreHistoryItemKey<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Looks up the key by position; an index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
