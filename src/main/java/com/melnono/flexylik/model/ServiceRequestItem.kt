/*
 * One entry in a service request list, mapped from JSON by Gson keys; the "service" key fills
 * serviceInfo.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

/**
 * Of these fields, only requirements is declared nullable, defaulting to null when not passed.
 */
data class ServiceRequestItem(
    @SerializedName("_id")
    val _id: String,
    @SerializedName("requestId")
    val requestId: String,
    @SerializedName("service")
    val serviceInfo: ServiceRequestInfo,
    @SerializedName("status")
    val status: String,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("userInfo")
    val userInfo: UserInfo,
    @SerializedName("requirements")
    val requirements: List<Requirement>? = null
)
