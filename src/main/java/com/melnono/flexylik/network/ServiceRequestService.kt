/*
 * Wraps ServiceRequestApi so each service-request fetch is logged before the call and again on
 * failure. The exception is rethrown unchanged to the caller.
 */
package com.melnono.flexylik.network

import android.util.Log
import com.melnono.flexylik.model.ServiceRequestResponse
import retrofit2.Response
import retrofit2.Retrofit

class ServiceRequestService(
    private val api: ServiceRequestApi
) {
    constructor(retrofit: Retrofit) : this(retrofit.create(ServiceRequestApi::class.java))

    suspend fun getServiceRequests(userId: String) : Response<ServiceRequestResponse> {

        Log.d("ServiceRequestService", "Making API call to get service requests for user: $userId")
        return try {
            api.getServiceRequests(userId)
        } catch (e: Exception) {
            Log.e("ServiceRequestService", "Error in API call", e)
            // Rethrowing leaves failure handling to the caller; this layer only logs.
            throw e
        }
    }
}
