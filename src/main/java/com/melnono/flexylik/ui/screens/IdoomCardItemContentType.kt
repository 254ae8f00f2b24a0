/*
 * Turns a per-item content-type function into the index-based lookup a lazy grid expects, by
 * reading items[index].
 */
package com.melnono.flexylik.ui.screens

class IdoomCardItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
