package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemContentTypeLookupB(
    private val contentType: (GainItem) -> Any?,
    private val items: List<GainItem>
) : (Int) -> Any? {
    /**
     * Gives the content type of the item at index p1, which must be in range.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
