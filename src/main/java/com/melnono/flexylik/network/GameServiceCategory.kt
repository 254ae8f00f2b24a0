/*
 * Names the category of a GameService, together with its type string.
 */
package com.melnono.flexylik.network

data class GameServiceCategory(
    val _id: String,
    val name: String,
    val type: String
)
