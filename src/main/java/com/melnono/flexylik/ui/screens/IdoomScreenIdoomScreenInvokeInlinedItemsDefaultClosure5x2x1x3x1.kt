package com.melnono.flexylik.ui.screens

/**
 * Default key that returns null for every item.
 */
object IdoomScreenIdoomScreenInvokeInlinedItemsDefaultClosure5x2x1x3x1 : Function1<Any?, Void?> {
    override operator fun invoke(item: Any?): Void? {
        return null
    }
}
