/*
 * Holds a store user's id, names and username as non-null strings.
 */
package com.melnono.flexylik.model

data class StoreUser(
    val userId: String,
    val firstName: String,
    val lastName: String,
    val username: String
)
