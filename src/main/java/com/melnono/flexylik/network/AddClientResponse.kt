/*
 * Client record with six required fields, none of them nullable.
 */
package com.melnono.flexylik.network

data class AddClientResponse(
    val name: String,
    val number: String,
    val userId: String,
    val _id: String,
    val createdAt: String,
    val updatedAt: String
)
