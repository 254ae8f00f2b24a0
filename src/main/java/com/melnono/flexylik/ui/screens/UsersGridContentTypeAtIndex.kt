/*
 * Maps a grid index to items[index] and returns that item's content type.
 */
package com.melnono.flexylik.ui.screens

class UsersGridContentTypeAtIndex(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override operator fun invoke(index: Int) = contentType.invoke(items[index])
}
