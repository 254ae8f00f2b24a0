/*
 * Stateless function object whose result is null for every input.
 */
package com.melnono.flexylik.ui.screens

object NullItemKeyC : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
