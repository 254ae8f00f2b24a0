/*
 * Retrofit call that lists one user's service requests; non-2xx statuses come back in the
 * Response.
 */
package com.melnono.flexylik.network

import com.melnono.flexylik.model.ServiceRequestResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ServiceRequestApi {
    @GET("api/service-requests/user/{userId}")
    suspend fun getServiceRequests(@Path("userId") userId: String): Response<ServiceRequestResponse>
}
