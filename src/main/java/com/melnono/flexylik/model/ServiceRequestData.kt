/*
 * Pairs one page of request items with its pagination data.
 */
package com.melnono.flexylik.model

data class ServiceRequestData(
    val requests: List<ServiceRequestItem>,
    val pagination: ServiceRequestPaginationData
)
