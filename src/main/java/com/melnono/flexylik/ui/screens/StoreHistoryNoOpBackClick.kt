/*
 * A back-click handler that does nothing when invoked.
 */
package com.melnono.flexylik.ui.screens

internal object StoreHistoryNoOpBackClick : () -> Unit {
    override fun invoke() {}
}
