/*
 * Looks up a game player and the game's products, then records the outcome in the shared
 * GamePlayerState. The state is first reset and marked as loading. The two requests then run one
 * after the other. On success, the player info and product list are stored and the player dialog
 * is flagged. On failure, an error message is set instead. The player id is read from the state,
 * so it must be filled in before this runs.
 */
package com.melnono.flexylik.ui.components

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.melnono.flexylik.R
import com.melnono.flexylik.network.GamePlayerInfoRequest
import com.melnono.flexylik.network.GamePlayerService
import kotlinx.coroutines.CoroutineScope

internal class GamePlayerInfoFetchTask(
    private val gameType: String,
    private val gamePlayerService: GamePlayerService,
    private val context: Context,
    private val state: MutableState<GamePlayerState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Clearing the old results first ensures that a failed lookup can't show the previous
        // player's info or services.
        state.value = state.value.copy(
            selectedGameType = gameType,
            isLoading = true,
            playerInfo = null,
            gameServices = emptyList(),
            errorMessage = null
        )

        try {
            // Fetch player info, then the game's services
            val playerInfoResponse = gamePlayerService.getGamePlayerInfo(
                GamePlayerInfoRequest(gameType = gameType, gameId = state.value.playerId)
            )
            // Products are requested even when the player lookup fails, but their result is read
            // only after a successful lookup.
            val servicesResponse = gamePlayerService.getGameProducts(gameType)

            if (playerInfoResponse.isSuccessful && playerInfoResponse.body() != null) {
                val playerInfo = playerInfoResponse.body()!!
                if (playerInfo.success) {
                    // A failed or refused products reply doesn't fail the whole lookup. The dialog
                    // still opens, with an empty services list.
                    val services = if (servicesResponse.isSuccessful && servicesResponse.body() != null) {
                        val products = servicesResponse.body()!!
                        if (products.success) products.products ?: emptyList() else emptyList()
                    } else {
                        emptyList()
                    }

                    state.value = state.value.copy(
                        isLoading = false,
                        playerInfo = playerInfo,
                        gameServices = services,
                        showPlayerInfoDialog = true
                    )
                } else {
                    // The server answered but reported success false. Its message is shown, or
                    // "Unknown error" when it sent none.
                    state.value = state.value.copy(
                        isLoading = false,
                        errorMessage = when (playerInfoResponse.code()) {
                            400 -> context.getString(R.string.store_player_not_found)
                            else -> playerInfo.message ?: "Unknown error"
                        }
                    )
                }
            } else {
                // A non-2xx reply or an empty body ends up here. A 400 reads as player not found,
                // and any other code reads as, for example, "Server error: 503".
                state.value = state.value.copy(
                    isLoading = false,
                    errorMessage = when (playerInfoResponse.code()) {
                        400 -> context.getString(R.string.store_player_not_found)
                        else -> "Server error: ${playerInfoResponse.code()}"
                    }
                )
            }
        } catch (e: Exception) {
            // Network and parsing exceptions land here. The exception message is inserted into a
            // localized template, with "Unknown error" when the exception has no message.
            Log.e("GamePlayerSection", "Error fetching player info and services", e)
            state.value = state.value.copy(
                isLoading = false,
                errorMessage = context.getString(R.string.store_player_info_error, e.message ?: "Unknown error")
            )
        }
    }
}
