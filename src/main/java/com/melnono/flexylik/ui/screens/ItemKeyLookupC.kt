package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemKeyLookupC(
    private val key: (GainItem) -> Any,
    private val items: List<GainItem>
) : (Int) -> Any {
    /**
     * Resolves index p1 to an item, then applies key; p1 must be in range.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
