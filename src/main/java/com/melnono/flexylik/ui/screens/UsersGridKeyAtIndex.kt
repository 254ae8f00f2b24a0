/*
 * Maps a grid index to items[index] and returns that item's key.
 */
package com.melnono.flexylik.ui.screens

class UsersGridKeyAtIndex(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override operator fun invoke(index: Int) = key.invoke(items[index])
}
