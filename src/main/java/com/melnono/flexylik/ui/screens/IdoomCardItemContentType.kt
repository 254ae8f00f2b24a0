package com.melnono.flexylik.ui.screens

class IdoomCardItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Maps an index to the content type of the item at that index.
     */
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
