/*
 * Retry callback that restarts the fetch and ignores the returned Job.
 */
package com.melnono.flexylik.ui.screens

import kotlinx.coroutines.Job

internal class ServiceRequestsRetryAction(
    private val fetchServiceRequests: () -> Job,
) : () -> Unit {
    override fun invoke() {
        fetchServiceRequests()
    }
}
