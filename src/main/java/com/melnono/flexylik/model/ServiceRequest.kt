/*
 * Request for one service by id; method defaults to "app".
 */
package com.melnono.flexylik.model

data class ServiceRequest(
    val serviceId: String,
    val requirements: Map<String, String>? = null,
    val quantity: Long? = null,
    val method: String = "app"
)
