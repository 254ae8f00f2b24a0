/*
 * Names one entry of a GameService's requirements list, with its own _id.
 */
package com.melnono.flexylik.network

data class GameServiceRequirement(
    val name: String,
    val _id: String
)
