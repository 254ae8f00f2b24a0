package com.melnono.flexylik.ui.screens

/**
 * Shared no-op lambda.
 */
internal object ScannerNoOpAction : () -> Unit {
    /** Intentionally does nothing. */
    override fun invoke() {
    }
}
