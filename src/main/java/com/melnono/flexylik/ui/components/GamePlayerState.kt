/*
 * Holds one snapshot of a screen's state for looking up a game player and requesting a game
 * service, from the typed player ID through loading, dialogs and the request's outcome.
 */
package com.melnono.flexylik.ui.components

import com.melnono.flexylik.network.GamePlayerInfoResponse
import com.melnono.flexylik.network.GameProductRequestResponse
import com.melnono.flexylik.network.GameService

/**
 * Every field has a default, so a no-argument instance is an idle, empty state, and copy() can
 * change single fields.
 */
data class GamePlayerState(
    val playerId: String = "",
    val selectedGameType: String? = null,
    val isLoading: Boolean = false,
    val playerInfo: GamePlayerInfoResponse? = null,
    val gameServices: List<GameService> = emptyList(),
    val errorMessage: String? = null,
    val showPlayerInfoDialog: Boolean = false,
    val isExpanded: Boolean = false,
    val selectedGameService: GameService? = null,
    val showServiceConfirmDialog: Boolean = false,
    val isServiceRequestLoading: Boolean = false,
    val serviceRequestError: String? = null,
    val serviceRequestSuccess: Boolean = false,
    val serviceRequestResult: GameProductRequestResponse? = null
)
