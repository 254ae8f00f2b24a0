/*
 * Turns a per-item content-type function into a lookup by index over items. An out-of-range index
 * throws.
 */
package com.melnono.flexylik.ui.screens

class TopUpClientItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
