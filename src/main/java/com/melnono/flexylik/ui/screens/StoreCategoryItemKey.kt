package com.melnono.flexylik.ui.screens

// Maps an item index to the key of the item at that index.
class StoreCategoryItemKey(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
  ) : (Int) -> Any? {
  /**
   * Throws if index is outside the items list; the key lambda decides what a null item maps to.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
