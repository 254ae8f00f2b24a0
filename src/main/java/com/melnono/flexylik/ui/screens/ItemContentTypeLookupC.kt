package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemContentTypeLookupC(
    private val contentType: (GainItem) -> Any?,
    private val items: List<GainItem>
) : (Int) -> Any? {
    /**
     * Resolves index p1 to an item, then applies contentType; invalid indexes throw.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
