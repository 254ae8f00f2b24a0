package com.melnono.flexylik.ui.screens

class TopUpScreenTopUpScreenInvokeInlinedItemsDefaultClosure31x1x5x1x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Maps a list index to the content type of the item at that index; an index outside the list
     * throws.
     */
    override fun invoke(it: Int): Any? = contentType(items[it])
}
