/*
 * Singleton function that returns null whatever argument it receives.
 */
package com.melnono.flexylik.ui.screens

object NullItemKeyB : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
