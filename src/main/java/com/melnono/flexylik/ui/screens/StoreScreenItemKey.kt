package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.Category

/**
 * Maps an item index to the key of the item at that index.
 */
class StoreScreenItemKey(private val key: (Category) -> Any?,
                         private val items: List<Category>) : (Int) -> Any? {
  /**
   * Index must be within items; an out-of-range index throws from the list lookup.
   */
  override operator fun invoke(index: Int): Any? {
    return key(items[index])
  }
}
