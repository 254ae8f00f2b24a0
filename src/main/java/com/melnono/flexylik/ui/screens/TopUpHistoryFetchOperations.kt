/*
 * Loads the operation history with getOperations(30) and stores the returned list. An unsuccessful
 * response or an exception sets errorMessage. In a build whose package name contains ".debug", it
 * also replaces the list with the two sample operations from createMockData. Both isLoading and
 * isRefreshing are cleared in finally, so whichever flag the caller set is reset on every path.
 * The scope argument is unused.
 */
package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.TopUpOperation
import com.melnono.flexylik.network.TopUpService

import kotlinx.coroutines.CoroutineScope

internal class TopUpHistoryFetchOperations(
    private val topUpService: TopUpService,
    private val context: Context,
    private val operations: MutableState<List<TopUpOperation>>,
    private val errorMessage: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = topUpService.getOperations(30)
            if (response.isSuccessful && response.body() != null) {
                operations.value = response.body()!!.operations
            } else {
                errorMessage.value = "Failed to fetch operations: ${response.message()}"
                // Outside such builds the previous list stays in place after a failure.
                if (context.applicationInfo.packageName.contains(".debug")) {
                    operations.value = createMockData()
                }
            }
        } catch (e: Exception) {
            Log.e("TopUpHistoryScreen", "Error fetching operations", e)
            errorMessage.value = "Error: ${e.message}"
            if (context.applicationInfo.packageName.contains(".debug")) {
                operations.value = createMockData()
            }
        } finally {
            isLoading.value = false
            isRefreshing.value = false
        }
    }
}

/** Sample operations that a debug build shows when the server can't be read. */
private fun createMockData(): List<TopUpOperation> = listOf(
    TopUpOperation("mock-1", "0661000001", "topup", "mobilis", "success", 500.0, createdAt = "2024-01-01T10:00:00.000Z"),
    TopUpOperation("mock-2", "0770000002", "offer", "djezzy", "failed", 1000.0, "Offer", createdAt = "2024-01-01T09:00:00.000Z")
)
