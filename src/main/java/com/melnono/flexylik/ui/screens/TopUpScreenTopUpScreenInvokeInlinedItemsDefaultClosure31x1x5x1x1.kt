package com.melnono.flexylik.ui.screens

/**
 * Default key that returns null for every item.
 */
object TopUpScreenTopUpScreenInvokeInlinedItemsDefaultClosure31x1x5x1x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
