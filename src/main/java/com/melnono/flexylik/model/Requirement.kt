/*
 * Gson model pairing a requirement with its answer; the JSON key requirement maps to name.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class Requirement(
    @SerializedName("requirement") val name: String? = null,
    @SerializedName("answer") val answer: String? = null,
    @SerializedName("_id") val _id: String
)
