/*
 * Index-to-key adapter: it reads items[index] and passes that item to key. The index must be in
 * range.
 */
package com.melnono.flexylik.ui.screens

class TopUpClientItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
