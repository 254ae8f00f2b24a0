package com.melnono.flexylik.ui.screens

/**
 * No-op callback; invoking it has no effect and returns Unit.
 */
internal object StoreHistoryNoOpBackClick : Function0<Unit> {
    override fun invoke() {}
}
