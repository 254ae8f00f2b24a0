package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemKeyLookupC(
    private val key: (GainItem) -> Any,
    private val items: List<GainItem>
) : (Int) -> Any {
    /**
     * Resolves the index to an item, then applies key; index must be in range.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
