package com.melnono.flexylik.ui.screens

/**
 * Maps an item index to the content type of the item at that index, for [LazyListScope.items].
 */
class ItemContentTypeFunction<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Resolves an item's content type by list position, so index must be below items.size.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
