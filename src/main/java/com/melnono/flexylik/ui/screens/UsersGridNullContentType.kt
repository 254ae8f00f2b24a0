/*
 * Content-type function that ignores its item and always returns null.
 */
package com.melnono.flexylik.ui.screens

object UsersGridNullContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
