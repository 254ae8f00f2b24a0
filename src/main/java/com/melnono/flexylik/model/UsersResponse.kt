package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

// Response holding a list of users
data class UsersResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("users") val users: List<AdminUser>,
)
