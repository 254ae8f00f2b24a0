/*
 * Wraps the one number string used as a bills check request.
 */
package com.melnono.flexylik.model

data class CheckBillsRequest(
    val number: String
)
