/*
 * Client record; Gson fills id from the JSON key "_id".
 */
package com.melnono.flexylik.network

import com.google.gson.annotations.SerializedName

data class Client(
    @SerializedName("_id")
    val id: String,

    val name: String,
    val number: String
)
