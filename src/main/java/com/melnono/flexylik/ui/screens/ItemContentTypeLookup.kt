/*
 * Maps a list index to its item's content type through the given function.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemContentTypeLookup(
    private val contentType: (GainItem) -> Any?,
    private val items: List<GainItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
