package com.melnono.flexylik.ui.screens

/**
 * Default content type that returns null for every item.
 */
object IdoomCardNullContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
