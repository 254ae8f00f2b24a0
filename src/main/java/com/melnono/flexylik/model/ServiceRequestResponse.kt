/*
 * Pairs a success flag with a ServiceRequestData payload.
 */
package com.melnono.flexylik.model

data class ServiceRequestResponse(
    val success: Boolean,
    val data: ServiceRequestData
)
