/*
 * Retrofit interface for listing services and their categories and for posting a new service
 * request. Each call suspends and returns the raw Response, so callers check the status codes
 * themselves.
 */
package com.melnono.flexylik.network

import com.melnono.flexylik.model.Service
import com.melnono.flexylik.model.ServiceCategory
import com.melnono.flexylik.model.ServiceRequest
import com.melnono.flexylik.model.ServiceResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ServicesService {
    @GET("api/services")
    suspend fun getServices(): Response<List<Service>>

    @GET("api/servicesCategories")
    suspend fun getServiceCategories(): Response<List<ServiceCategory>>

    @POST("api/service-requests")
    suspend fun createServiceRequest(@Body request: ServiceRequest): Response<ServiceResponse>
}
