package com.melnono.flexylik.ui.screens

/**
 * Lambda for `LazyColumn` items slots: maps position to content type.
 *
 * Delegates to `contentType(item)` using the item at the given position from items list.
 *
 * @param contentType Lambda from consumer code mapping item to its content type.
 * @param items Data list held by the `LazyColumn`.
 */
class IdoomClientItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * Same lookup as the key lambda. A null result means every item shares one content type.
     */
    override fun invoke(position: Int): Any? {
        val item = items[position]
        return contentType(item)
    }
}
