package com.melnono.flexylik.ui.screens

// Maps a list index to the key of the item at that index.
class TopUpHistoryOperationItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException if index is outside the list captured here.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
