package com.melnono.flexylik.ui.screens

// Action that intentionally does nothing.
internal object TopUpHistoryNoOpBack : () -> Unit {
    override fun invoke() {}
}
