package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemKeyLookupB(
    private val key: (GainItem) -> Any,
    private val items: List<GainItem>
) : (Int) -> Any {
    /**
     * Looks up the key of the item at that index; a bad index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
