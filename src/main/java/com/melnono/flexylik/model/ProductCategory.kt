/*
 * Names a product's category; name defaults to an empty string, and id returns _id.
 */
package com.melnono.flexylik.model

data class ProductCategory(
    val _id: String,
    val name: String? = ""
) {
    val id get() = _id
}
