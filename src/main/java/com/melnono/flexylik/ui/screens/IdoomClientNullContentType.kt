package com.melnono.flexylik.ui.screens

/**
 * Default content type for `LazyColumn` items: always `null`.
 */
object IdoomClientNullContentType : (Any?) -> Nothing? {

    /**
     * Gives every item the same null content type, whatever value is passed.
     */
    override fun invoke(value: Any?): Nothing? = null
}
