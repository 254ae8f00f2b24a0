package com.melnono.flexylik.ui.screens

class IdoomCardItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Maps a grid index to the key of the item at that index.
     */
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
