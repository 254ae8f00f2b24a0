/*
 * Shared no-op callback: invoking it does nothing and returns Unit.
 */
package com.melnono.flexylik.ui.screens

private object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
