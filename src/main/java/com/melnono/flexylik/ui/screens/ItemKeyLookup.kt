/*
 * Maps a list index to its item's key, and an out-of-range index throws.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.GainItem

class ItemKeyLookup(
    private val key: (GainItem) -> Any,
    private val items: List<GainItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
