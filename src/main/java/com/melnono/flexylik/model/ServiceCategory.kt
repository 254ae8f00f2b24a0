/*
 * Holds one service category; optional fields take the listed constructor defaults when omitted.
 */
package com.melnono.flexylik.model

data class ServiceCategory(
    val _id: String,
    val name: String,
    val parent: String? = null,
    val image: String? = null,
    val status: String? = "active",
    val order: Int? = 0,
    val cardColor: String? = "#000000",
    val type: String? = "service"
) {
    /**
     * Read-only alias for _id, computed on each access rather than stored.
     */
    val id: String
        get() = _id
}
