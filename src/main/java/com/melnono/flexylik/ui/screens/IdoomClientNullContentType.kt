package com.melnono.flexylik.ui.screens

/**
 * Default content type for `LazyColumn` items: always `null`.
 */
object IdoomClientNullContentType : Function1<Any?, Void?> {

    /**
     * Gives every item the same null content type, whatever value is passed.
     */
    override fun invoke(value: Any?): Void? = null
}
