/*
 * Loads the current user's service requests from the network and writes the outcome into Compose
 * state holders shared with the screen. It reads the user id from preferences and calls the
 * service. A successful HTTP response with a body whose success flag is true replaces the request
 * list. Any other outcome sets an error value that shows which stage failed. The loading and
 * refreshing flags are cleared on every path, so a spinner or pull-to-refresh indicator started by
 * the caller stops whatever happens.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.model.ServiceRequestItem
import com.melnono.flexylik.network.ServiceRequestService

import kotlinx.coroutines.CoroutineScope

internal class ServiceRequestsFetchTask(
    private val userPreferences: UserPreferences,
    private val serviceRequestService: ServiceRequestService,
    private val errorMessage: MutableState<ErrorType?>,
    private val requests: MutableState<List<ServiceRequestItem>>,
    private val isLoading: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val userId = userPreferences.getUserId()
        
        // With no user id the fetch ends before the try block, so the finally never runs; the
        // loading and refreshing flags are cleared here instead.
        if (userId == null) {
            errorMessage.value = ErrorType.NO_USER_ID
            Log.e("ServiceRequestsScreen", "User ID is null, cannot fetch service requests")
            isLoading.value = false
            isRefreshing.value = false
            return
        }
        
        try {
            Log.d("ServiceRequestsScreen", "Making API call to fetch service requests for user: $userId")
            // A transport or parsing exception thrown here skips to the catch, which records its
            // message as an API error, or "Unknown error" when the exception has none.
            val response = serviceRequestService.getServiceRequests(userId)
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                Log.d("ServiceRequestsScreen", "Response received successfully: ${apiResponse.success}")
                // HTTP success can still carry success = false in the body; that case keeps the
                // previously loaded list and only sets API_FAILURE.
                if (apiResponse.success) {
                    // The list is replaced rather than merged, so a refresh drops requests the
                    // server no longer returns.
                    requests.value = apiResponse.data.requests
                    Log.d("ServiceRequestsScreen", "Requests data received: ${requests.value.size} items")
                    // Debug: Check if requirements are being parsed
                    requests.value.forEach { request ->
                        Log.d("ServiceRequestsScreen", "Request ${request.requestId} - Has requirements: ${request.requirements != null}, Count: ${request.requirements?.size ?: 0}")
                        // The loop only logs each request's requirements; a null list logs a count
                        // of 0 and nothing more.
                        request.requirements?.forEach { req ->
                            Log.d("ServiceRequestsScreen", "  Requirement: name=${req.name}, answer=${req.answer}, id=${req._id}")
                        }
                    }
                } else {
                    errorMessage.value = ErrorType.API_FAILURE
                    Log.e("ServiceRequestsScreen", "API reported failure")
                }
            } else {
                // The error body is read only for the log; the value stored in errorMessage
                // carries the HTTP status message instead.
                val errorBody = response.errorBody()?.string()
                errorMessage.value = ErrorType.API_ERROR(response.message())
                Log.e("ServiceRequestsScreen", "Error fetching service requests: ${response.message()}, Error body: $errorBody")
            }
        } catch (e: Exception) {
            errorMessage.value = ErrorType.API_ERROR(e.message ?: "Unknown error")
            Log.e("ServiceRequestsScreen", "Exception while fetching service requests", e)
        } finally {
            isLoading.value = false
            isRefreshing.value = false
        }
    }
}
