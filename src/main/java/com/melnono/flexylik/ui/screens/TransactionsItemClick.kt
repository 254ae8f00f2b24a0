package com.melnono.flexylik.ui.screens

// Click action that intentionally does nothing.
internal object TransactionsItemClick : () -> Unit {
    /**
     * Returns Unit with no side effect, for places that require a handler.
     */
    override fun invoke() = Unit
}
