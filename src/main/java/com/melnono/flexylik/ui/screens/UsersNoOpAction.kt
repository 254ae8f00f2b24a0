/*
 * A shared do-nothing callback for slots that require a handler.
 */
package com.melnono.flexylik.ui.screens

internal object UsersNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
