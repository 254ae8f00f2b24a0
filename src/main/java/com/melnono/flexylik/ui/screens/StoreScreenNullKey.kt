package com.melnono.flexylik.ui.screens

/**
 * Key function that returns null for every item.
 */
object StoreScreenNullKey : (Any?) -> Nothing? {
  /**
   * Always null, so every item gets the same content type when used as a key or content-type
   * function.
   */
  override operator fun invoke(item: Any?): Nothing? {
    return null
  }
}
