/*
 * Minimal category reference: an id plus a name defaulting to empty.
 */
package com.melnono.flexylik.model

data class ServiceCategoryRef(
    val _id: String,
    val name: String? = ""
) {
    val id: String
        get() = _id
}
