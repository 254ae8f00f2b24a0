package com.melnono.flexylik.ui.screens

/**
 * Default content type that returns null for every item.
 */
object TopUpClientItemNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
