/*
 * Gson-mapped user id and username pair, where name simply returns username rather than storing
 * its own value.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("userId") val userId: String,
    @SerializedName("username") val username: String
) {
    // Alias for username
    val name: String
        get() = username
}
