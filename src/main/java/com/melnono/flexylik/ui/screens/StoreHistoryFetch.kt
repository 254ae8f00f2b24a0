package com.melnono.flexylik.ui.screens

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.model.StorePurchase
import com.melnono.flexylik.network.StoreService

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the store history and updates the screen state.
 */
internal class StoreHistoryFetch(
    private val userPreferences: UserPreferences,
    private val storeService: StoreService,
    private val context: Context,
    private val errorMessage: MutableState<String?>,
    private val purchases: MutableState<List<StorePurchase>>,
    private val isLoading: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val userId = userPreferences.getUserId()

            // Returning here still runs the finally block, so loading and refreshing flags clear.
            if (userId == null) {
                errorMessage.value = "User ID not found. Please log in again."
                return
            }

            val response = storeService.getStoreHistory(userId)

            // Both success and a non-null body are required before the body is dereferenced with
            // !!.
            if (response.isSuccessful && response.body() != null) {
                purchases.value = response.body()!!.data.purchases
            } else {
                errorMessage.value = "Failed to fetch history: ${response.message()}"
                // Provide mock data for testing in debug builds
                if (context.applicationInfo.packageName.contains(".debug")) {
                    purchases.value = createMockData()
                }
            }
        } catch (e: CancellationException) {
            // Leaving the screen cancels the fetch; that is no failure to show.
            throw e
        } catch (e: Exception) {
            // Any other exception, including network failures, lands here and becomes a user-visible
            // message.
            Log.e("StoreHistoryScreen", "Error fetching history", e)
            errorMessage.value = "Error: ${e.message}"
            // Provide mock data for testing in debug builds
            if (context.applicationInfo.packageName.contains(".debug")) {
                purchases.value = createMockData()
            }
        } finally {
            // Runs on every path, including early return and exceptions, so spinners always stop.
            isLoading.value = false
            isRefreshing.value = false
        }
    }
}

/** Sample purchases that debug builds show when the history can't be loaded. */
private fun createMockData(): List<StorePurchase> = listOf(
    StorePurchase(
        _id = "mock-1",
        usedAt = "2024-01-05T14:30:00.000Z",
        refunded = false,
        refundedAt = null,
        refundAmount = null,
        number = "12345678901234",
        serialNumber = "SN-0001",
        product = com.melnono.flexylik.model.StoreProduct("Mobilis 1000", 1000.0, com.melnono.flexylik.model.StoreCategory("Mobilis"))
    )
)
