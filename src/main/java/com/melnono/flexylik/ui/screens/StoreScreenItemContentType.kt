package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.Category

/**
 * Maps an item index to the content type of the item at that index.
 */
class StoreScreenItemContentType(private val contentType: (Category) -> Any?,
                                 private val items: List<Category>) : (Int) -> Any? {
  /**
   * Same index rule as the list lookup: index outside items throws.
   */
  override operator fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
