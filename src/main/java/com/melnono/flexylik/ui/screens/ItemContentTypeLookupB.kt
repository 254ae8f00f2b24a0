package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemContentTypeLookupB(
    private val contentType: (GainItem) -> Any?,
    private val items: List<GainItem>
) : (Int) -> Any? {
    /**
     * Gives the content type of the item at that index, which must be in range.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
