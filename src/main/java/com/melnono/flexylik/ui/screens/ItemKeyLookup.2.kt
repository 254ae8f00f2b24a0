package com.melnono.flexylik.ui.screens

/**
 * Maps an item index to the key computed for the item at that index.
 */
class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The index must be within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
