/*
 * Loads Idoom operations into Compose state from a suspend call. A successful response with a body
 * replaces the list, and any other outcome sets an error message. In a package whose name contains
 * ".debug", a failure also fills the list from createMockIdoomData. Both loading flags are cleared
 * in every outcome.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.IdoomOperation
import com.melnono.flexylik.network.IdoomService
import kotlinx.coroutines.CoroutineScope

/**
 * Fetch Idoom operations from the API
 */
internal class IdoomHistoryFetchOperations(
    private val idoomService: IdoomService,
    private val context: Context,
    private val operations: MutableState<List<IdoomOperation>>,
    private val errorMessage: MutableState<String?>,
    private val isLoading: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Passes a fixed 30 to getIdoomOperations. A successful status with a null body still
            // takes the failure branch below.
            val response = idoomService.getIdoomOperations(30)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                operations.value = body.operations
            } else {
                errorMessage.value = "Failed to fetch operations: ${response.message()}"
                // If in debug mode, use mock data
                if (context.applicationInfo.packageName.contains(".debug")) {
                    operations.value = createMockIdoomData()
                }
            }
        } catch (e: Exception) {
            // Thrown errors are logged with their stack trace. The message shown is the exception
            // message put after the "Error: " prefix.
            Log.e("IdoomHistoryScreen", "Error fetching operations", e)
            errorMessage.value = "Error: ${e.message}"

            // In development mode, use mock data if API fails
            if (context.applicationInfo.packageName.contains(".debug")) {
                operations.value = createMockIdoomData()
            }
        } finally {
            isLoading.value = false
            isRefreshing.value = false
        }
    }
}
