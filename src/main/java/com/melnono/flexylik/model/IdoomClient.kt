/*
 * Immutable record pairing a client's identifier and name with a number.
 */
package com.melnono.flexylik.model

data class IdoomClient(
    val _id: String,
    val name: String,
    val number: String
)
