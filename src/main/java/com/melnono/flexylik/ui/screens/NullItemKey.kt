/*
 * Function object that ignores its argument and always returns null.
 */
package com.melnono.flexylik.ui.screens

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
