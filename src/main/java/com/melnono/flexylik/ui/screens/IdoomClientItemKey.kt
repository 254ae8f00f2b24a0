package com.melnono.flexylik.ui.screens

/**
 * Lambda for `LazyColumn` items slots: maps position to item key.
 *
 * Delegates to `key(item)` using the item at the given position from items list.
 *
 * @param key Lambda from consumer code mapping item to its identifier.
 * @param items Data list held by the `LazyColumn`.
 */
class IdoomClientItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {

    override fun invoke(position: Int): Any {
        // Position must be within 0 until items.size, or the list access throws. The key must stay
        // unique across items.
        val item = items[position]
        return key(item)
    }
}
