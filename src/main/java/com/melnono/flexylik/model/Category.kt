package com.melnono.flexylik.model

/**
 * A store category; a null parent marks a top-level one, and image is a data URI or a URL.
 */
data class Category(
    val _id: String,
    val name: String,
    val image: String? = null,
    val parent: String? = null
) {
    /**
     * Read-only alias that exposes _id under a plain name.
     */
    val id: String
        get() = _id
}
