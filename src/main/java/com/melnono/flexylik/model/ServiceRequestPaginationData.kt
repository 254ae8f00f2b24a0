/*
 * Holds one page of service requests plus its total, limit and offset, with each field bound by
 * Gson to the JSON key in its SerializedName.
 */
package com.melnono.flexylik.model

import com.google.gson.annotations.SerializedName

data class ServiceRequestPaginationData(
    @SerializedName("requests") val requests: List<ServiceRequestItem>,
    @SerializedName("total") val total: Int,
    @SerializedName("limit") val limit: Int,
    @SerializedName("offset") val offset: Int
)
