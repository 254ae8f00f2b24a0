/*
 * Wraps a per-item content-type function so it can be called with an index into items.
 */
package com.melnono.flexylik.ui.screens

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
