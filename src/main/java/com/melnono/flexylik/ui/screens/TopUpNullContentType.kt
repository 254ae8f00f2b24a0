/*
 * Content-type function that returns null for every item, so all items share one content type.
 */
package com.melnono.flexylik.ui.screens

object TopUpNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
