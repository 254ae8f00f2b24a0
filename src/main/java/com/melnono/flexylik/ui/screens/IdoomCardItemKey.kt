/*
 * Index-to-key adapter: it fetches items[index] and applies the per-item key function.
 */
package com.melnono.flexylik.ui.screens

class IdoomCardItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
