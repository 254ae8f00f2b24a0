package com.melnono.flexylik.ui.screens

class TopUpScreenTopUpScreenInvokeInlinedItemsDefaultClosure31x1x5x1x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Maps a list index to the key of the item at that index; an index outside the list throws.
     */
    override fun invoke(it: Int): Any? = key(items[it])
}
