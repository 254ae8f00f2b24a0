package com.melnono.flexylik.ui.screens

class TopUpOfferItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Maps an index to the key of the item at that index. An index outside items throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
