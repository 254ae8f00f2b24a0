package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemContentTypeLookupC(
    private val contentType: (GainItem) -> Any?,
    private val items: List<GainItem>
) : (Int) -> Any? {
    /**
     * Resolves the index to an item, then applies contentType; invalid indexes throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
