package com.melnono.flexylik.model

/**
 * A store category; a null parent marks a top-level one, and image is a data URI or a URL.
 */
data class Category(
    val id: String,
    val name: String,
    val image: String? = null,
    val parent: String? = null
)
