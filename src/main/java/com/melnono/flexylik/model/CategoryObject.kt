/*
 * Pairs a category's _id with its name, both required non-null strings.
 */
package com.melnono.flexylik.model

data class CategoryObject(
    val _id: String,
    val name: String
)
