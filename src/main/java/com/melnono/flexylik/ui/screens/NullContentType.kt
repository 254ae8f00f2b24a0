/*
 * Content-type function that ignores its item and always returns null.
 */
package com.melnono.flexylik.ui.screens

object NullContentType : (Any?) -> Nothing? {
    /**
     * The Nothing? return type means null is the only possible result.
     */
    override fun invoke(item: Any?) = null
}
