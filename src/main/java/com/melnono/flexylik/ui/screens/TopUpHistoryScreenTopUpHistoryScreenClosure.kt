package com.melnono.flexylik.ui.screens

// Action that intentionally does nothing.
internal object TopUpHistoryScreenTopUpHistoryScreenClosure : () -> Unit {
    override fun invoke() {}
}
