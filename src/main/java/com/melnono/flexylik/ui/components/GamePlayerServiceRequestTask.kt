/*
 * Orders the selected game product for the player found earlier and reports the outcome through
 * GamePlayerState. It does nothing unless both a service and player info are present, so it must
 * run after GamePlayerInfoFetchTask has succeeded. The loading flag is set first and cleared in
 * finally. Success closes the confirm dialog and stores the result. Refusals, HTTP errors and
 * exceptions each become a serviceRequestError text.
 */
package com.melnono.flexylik.ui.components

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.R
import com.melnono.flexylik.network.GamePlayerService
import com.melnono.flexylik.network.GameProductRequest
import kotlinx.coroutines.CoroutineScope

internal class GamePlayerServiceRequestTask(
    private val gamePlayerService: GamePlayerService,
    private val context: Context,
    private val state: MutableState<GamePlayerState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no chosen product or no found player there is nothing to order, and the loading
        // flag is left untouched.
        if (!(state.value.selectedGameService != null && state.value.playerInfo != null)) {
            return
        }

        // Clearing the previous error means a retry shows only its own outcome.
        state.value = state.value.copy(isServiceRequestLoading = true, serviceRequestError = null)
        try {
            // A missing game type or player name is sent as an empty string. The trailing "app"
            // argument is passed by position.
            val request = GameProductRequest(
                productId = state.value.selectedGameService!!.id,
                gameType = state.value.selectedGameType ?: "",
                gameId = state.value.playerId,
                playerName = state.value.playerInfo?.playerName ?: "",
                "app"
            )
            val response = gamePlayerService.createGameProductRequest(request)
            if (response.isSuccessful && response.body() != null) {
                val result = response.body()!!
                // A 2xx reply can still refuse the order, so only success true counts as done.
                if (result.success) {
                    state.value = state.value.copy(
                        showServiceConfirmDialog = false,
                        serviceRequestSuccess = true,
                        serviceRequestResult = result
                    )
                } else {
                    // Service returned error (e.g., insufficient balance)
                    val errorMessage = when {
                        // Any error mentioning insufficient balance, whatever its letter case, is
                        // replaced with the localized text. Other errors are shown as the server
                        // sent them.
                        result.error?.contains("Insufficient balance", ignoreCase = true) == true ->
                            context.getString(R.string.store_insufficient_balance)
                        else -> result.error ?: "Service request failed"
                    }
                    state.value = state.value.copy(serviceRequestError = errorMessage)
                }
            } else {
                val errorMessage = when (response.code()) {
                    // For a 400 the raw error body is searched for the same phrase. If reading the
                    // body throws, the generic "Bad request: 400" text is used.
                    400 -> {
                        // Bad request - check if it's insufficient balance error
                        try {
                            val errorBody = response.errorBody()?.string()
                            if (errorBody?.contains("Insufficient balance", ignoreCase = true) == true) {
                                context.getString(R.string.store_insufficient_balance)
                            } else {
                                "Bad request: ${response.code()}"
                            }
                        } catch (e: Exception) {
                            "Bad request: ${response.code()}"
                        }
                    }
                    // Codes 401, 403, 404 and 500 get fixed English messages. Any other code shows
                    // its number, as in "Server error: 502".
                    401 -> "Unauthorized. Please log in again."
                    403 -> "Access denied."
                    404 -> "Product not found."
                    500 -> "Server error. Please try again later."
                    else -> "Server error: ${response.code()}"
                }
                state.value = state.value.copy(serviceRequestError = errorMessage)
            }
        } catch (e: Exception) {
            Log.e("GamePlayerSection", "Error creating service request", e)
            state.value = state.value.copy(
                serviceRequestError = "Error: ${e.message}"
            )
        } finally {
            // The finally block clears the loading flag on every path, including exceptions and
            // early refusals after the guard.
            state.value = state.value.copy(isServiceRequestLoading = false)
        }
    }
}
