package com.melnono.flexylik.ui.screens

/**
 * Default content type that returns null for every item.
 */
object IdoomCardNullContentType : Function1<Any?, Void?> {
    override operator fun invoke(item: Any?): Void? {
        return null
    }
}
