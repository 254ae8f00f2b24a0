/*
 * Shared stateless callback that does nothing when invoked.
 */
package com.melnono.flexylik.ui.screens

internal object ServiceRequestsNoOpAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
