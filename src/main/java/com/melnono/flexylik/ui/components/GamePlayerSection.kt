/*
 * Builds a collapsible store card where the user enters a player ID, picks one of two games, then
 * moves through dialogs to see the player and their services, confirm one, and view the result.
 * All screen state sits in one MutableState<GamePlayerState> held by GamePlayerSection. The
 * helpers and dialogs read that holder or replace its value with copy(), and each replacement
 * triggers recomposition. The order is: the ID is typed and validated, then a game card click
 * launches a fetch task. The player-info dialog appears once its flag and playerInfo are set, and
 * picking a service opens the confirm dialog. Confirming launches a request task, and the success
 * dialog's dismissal clears the selection. A gains lookup at first composition feeds the optional
 * gain details in the confirm dialog.
 */
package com.melnono.flexylik.ui.components

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import com.melnono.flexylik.R
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.model.ExtendedGainsData
import com.melnono.flexylik.network.GamePlayerInfoResponse
import com.melnono.flexylik.network.GameProductRequestResponse
import com.melnono.flexylik.network.GameService
import kotlinx.coroutines.launch

/**
 * Holds the screen state and the two services, and defines the local actions that the card and
 * dialogs call back into. The three dialogs are composed after the card, each gated by its own
 * state flags. Several dialogs can therefore be in composition at once.
 */
@Composable
fun GamePlayerSection() {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps the instance returned by the first call across recompositions, so the
    // provider is not called again on each redraw. The same applies to the gains repository below.
    val gamePlayerService = remember { AppContainer.provideGamePlayerService(context) }
    val gainsRepository = remember { AppContainer.provideGainsRepository(context) }
    // This holder is the single source of truth for the card. Every change replaces its value with
    // copy() rather than mutating fields, so Compose sees a new value and recomposes. The fetch
    // and request tasks get this same holder.
    val gamePlayerState = remember { mutableStateOf(GamePlayerState()) }

    // Gains data
    val gainsData = remember { mutableStateOf<ExtendedGainsData?>(null) }

    // Set and cleared by the gains lookup below. Nothing else in this file reads it.
    val isLoadingGains = remember { mutableStateOf(false) }

    // Keyed on Unit, so the lookup runs once when the section enters composition and is not
    // repeated on recomposition. It is cancelled if the section leaves composition.
    LaunchedEffect(Unit) {
        isLoadingGains.value = true
        try {
            // Only a response with success true and non-null data replaces gainsData. Any other
            // response leaves it null, which the confirm dialog treats as no gain data.
            val response = gainsRepository.getUserGains("product")
            if (response.success && response.data != null) {
                gainsData.value = response.data
            }
        } catch (e: Exception) {
            // The exception is logged and not rethrown, so a failed lookup leaves gainsData null
            // and the rest of the card keeps working.
            Log.e("GamePlayerSection", "Error fetching gains", e)
        } finally {
            // The finally block resets the loading flag on the success, failure and exception
            // paths alike.
            isLoadingGains.value = false
        }
    }

    // Validate player ID function
    fun isValidPlayerId(playerId: String): Boolean {
        // Used in two places: as the guard before a fetch, and during composition to decide
        // whether the game cards are shown. Both uses see the same answer for the same ID.
        return GamePlayerIdValidator(playerId)
    }

    // Fetch player info and services
    fun fetchPlayerInfoAndServices(gameType: String) {
        // On an invalid ID the localized error is written into state and no coroutine is launched.
        // The non-null errorMessage turns on the text field's isError and its supporting text.
        if (!isValidPlayerId(gamePlayerState.value.playerId)) {
            gamePlayerState.value = gamePlayerState.value.copy(
                errorMessage = context.getString(R.string.store_invalid_player_id)
            )
            return
        }

        // rememberCoroutineScope ties the job to this composition, so leaving the screen cancels
        // it. The task is handed the state holder itself, so it can publish results back into the
        // card.
        coroutineScope.launch(
            block = GamePlayerInfoFetchTask(
                gameType, gamePlayerService, context, gamePlayerState
            )
        )
    }

    // Handle service selection
    fun handleGameServiceSelection(service: GameService) {
        // Show confirmation dialog for the selected service
        gamePlayerState.value = gamePlayerState.value.copy(
            selectedGameService = service,
            showServiceConfirmDialog = true,
            serviceRequestError = null,
            serviceRequestSuccess = false,
            serviceRequestResult = null
        )
    }

    // Process the game service request
    fun createGameServiceRequest() {
        // No service is passed directly. The task receives the same state holder that
        // handleGameServiceSelection filled with selectedGameService. handleGameServiceSelection
        // also clears earlier error, success and result fields before the dialog opens.
        coroutineScope.launch(
            block = GamePlayerServiceRequestTask(
                gamePlayerService, context, gamePlayerState
            )
        )
    }

    // UI part starts here
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        )
    ) {
        // Stacks the clickable header card above the input area. The input area is composed only
        // while expanded.
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Player section header
            Card(
                onClick = { togglePlayerCard(gamePlayerState) },
                modifier = Modifier
                    .fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                ),
                shape = RoundedCornerShape(12.dp),
            ) {
                // The header reads isExpanded only to pick the arrow icon. Clicking the header
                // flips isExpanded through togglePlayerCard.
                playerCardContent(gamePlayerState)
            }

            // Player ID input field
            if (gamePlayerState.value.isExpanded) {
                // Collapsing removes this block from composition, but playerId and errorMessage
                // stay in state. Reopening shows the same text and error.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp)
                ) {
                    // Player ID field
                    OutlinedTextField(
                        value = gamePlayerState.value.playerId,
                        onValueChange = { playerIdChanged(gamePlayerState, it) },
                        label = { Text(stringResource(R.string.store_enter_player_id_hint))},
                        placeholder = { Text("1234567890") },
                        leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        supportingText = if (gamePlayerState.value.errorMessage != null) {
                            { playerIdSupportingText(gamePlayerState) }
                        } else null,
                        isError = gamePlayerState.value.errorMessage != null,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )

                    // Game type selection
                    if (isValidPlayerId(gamePlayerState.value.playerId)) {
                        // Validity is recomputed on every recomposition, so the game cards appear
                        // or disappear as each keystroke changes playerId.
                        Spacer(modifier = Modifier.height(16.dp))

                        Text(
                            text = stringResource(R.string.store_select_game_type_label),
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )

                        // Game type selection cards
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // PUBG Mobile card
                            Card(
                                onClick = { pubgCardClick(::fetchPlayerInfoAndServices, gamePlayerState) },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(60.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (gamePlayerState.value.selectedGameType == "pubg")
                                        MaterialTheme.colorScheme.primary
                                    else
                                        MaterialTheme.colorScheme.surfaceVariant
                                ),
                                border = if (gamePlayerState.value.selectedGameType == "pubg")
                                    BorderStroke(2.dp, MaterialTheme.colorScheme.primary)
                                else null
                            ) {
                                // Highlighting uses selectedGameType == "pubg". Within this file
                                // selectedGameType is only read, never written, and the literal
                                // must match the one passed by pubgCardClick.
                                pubgCardContent(gamePlayerState)
                            }

                            // Free Fire card
                            Card(
                                onClick = { freefireCardClick(::fetchPlayerInfoAndServices, gamePlayerState) },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(60.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (gamePlayerState.value.selectedGameType == "freefire")
                                        MaterialTheme.colorScheme.primary
                                    else
                                        MaterialTheme.colorScheme.surfaceVariant
                                ),
                                border = if (gamePlayerState.value.selectedGameType == "freefire")
                                    BorderStroke(2.dp, MaterialTheme.colorScheme.primary)
                                else null
                            ) {
                                // Same pattern as the first card with the "freefire" literal. Both
                                // cards share one isLoading flag, so a running fetch blocks clicks
                                // on either card.
                                freefireCardContent(gamePlayerState)
                            }
                        }
                    }
                }
            }
        }
    }

    // Player Info Dialog
    if (gamePlayerState.value.showPlayerInfoDialog && gamePlayerState.value.playerInfo != null) {
        // The !! relies on the playerInfo null check in the enclosing if. Dismissing clears only
        // showPlayerInfoDialog and keeps playerInfo and gameServices. Choosing a service leaves
        // showPlayerInfoDialog true, so this dialog stays composed while the confirm dialog is up.
        PlayerInfoDialog(
            playerInfo = gamePlayerState.value.playerInfo!!,
            gameServices = gamePlayerState.value.gameServices,
            onDismiss = { gamePlayerState.value = gamePlayerState.value.copy(showPlayerInfoDialog = false) },
            onServiceClick = { service -> handleGameServiceSelection(service) }
        )
    }

    // Service Confirmation Dialog
    if (gamePlayerState.value.showServiceConfirmDialog && gamePlayerState.value.selectedGameService != null) {
        // This if checks selectedGameService but not playerInfo. gainsData is read at each
        // recomposition, so it stays null until the LaunchedEffect stores a result. Dismissing
        // closes the dialog and clears the error but keeps selectedGameService.
        GameServiceConfirmDialog(
            gameService = gamePlayerState.value.selectedGameService!!,
            playerInfo = gamePlayerState.value.playerInfo!!, // Pass player info for context
            isLoading = gamePlayerState.value.isServiceRequestLoading,
            errorMessage = gamePlayerState.value.serviceRequestError,
            gainsData = gainsData.value,
            onDismiss = {
                gamePlayerState.value = gamePlayerState.value.copy(
                    showServiceConfirmDialog = false,
                    serviceRequestError = null
                )
            },
            onConfirm = { createGameServiceRequest() }
        )
    }

    // Success Dialog
    if (gamePlayerState.value.serviceRequestSuccess &&
        gamePlayerState.value.serviceRequestResult != null) {
        // Shown only while the success flag and a result are both set. The name falls back to an
        // empty string if no service is selected. Dismissing clears the selection and both success
        // fields, so reopening starts from a fresh selection.
        GameServiceSuccessDialog(
            serviceResponse = gamePlayerState.value.serviceRequestResult!!,
            serviceName = gamePlayerState.value.selectedGameService?.name ?: "",
            onDismiss = {
                // Reset after success
                gamePlayerState.value = gamePlayerState.value.copy(
                    selectedGameService = null,
                    serviceRequestSuccess = false,
                    serviceRequestResult = null
                )
            }
        )
    }
}

// PlayerInfoDialog component
@Composable
private fun PlayerInfoDialog(
    playerInfo: GamePlayerInfoResponse,
    gameServices: List<GameService>,
    onDismiss: () -> Unit,
    onServiceClick: (GameService) -> Unit
) {
    // A back press or an outside tap calls onDismiss, which hides only this dialog.
    Dialog(onDismissRequest = onDismiss) {
        // fillMaxHeight(0.88f) bounds the card's height. That bound is what lets the weighted
        // service list inside fill the remaining space and scroll instead of growing past the
        // window.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.88f)
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 8.dp
            )
        ) {
            PlayerInfoDialogContent(onDismiss, gameServices, playerInfo, onServiceClick)
        }
    }
}

// GameServiceConfirmDialog component
@Composable
private fun GameServiceConfirmDialog(
    gameService: GameService,
    playerInfo: GamePlayerInfoResponse,
    isLoading: Boolean,
    errorMessage: String?,
    gainsData: ExtendedGainsData?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Local to this dialog and created with remember. It resets to false whenever the confirm
    // dialog leaves composition and is composed again.
    val showGainDetailsDialog = remember { mutableStateOf(false) }

    // Get gain data for this service product
    val gameProducts = gainsData?.gains?.products
    // find returns the first product whose id equals the service id. It yields null when
    // gainsData, products or a match is missing. For example, service id 12 picks the product
    // entry with id 12.
    val serviceGain = gameProducts?.find { it.id == gameService.id }
    // A null percentage hides the info button in the dialog content, so the details dialog cannot
    // be opened from there.
    val gainPercentage = serviceGain?.gainPercentage

    // While the request is loading, back and outside taps are ignored. The content also disables
    // its buttons, so the dialog cannot be closed mid-request.
    Dialog(onDismissRequest = { if (!isLoading) onDismiss() }) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
            // The shared Boolean holder is passed down so the info button inside the content can
            // open the details dialog composed below.
            GameServiceConfirmDialogContent(errorMessage, gainPercentage, isLoading, showGainDetailsDialog, gameService, playerInfo, onDismiss, onConfirm)
        }
    }

    // Gain details dialog
    if (showGainDetailsDialog.value) {
        // The details dialog is a sibling of the confirm Dialog, not inside it. It reads
        // gainAmount from the same matched product.
        val expectedGain = serviceGain?.gainAmount
        AlertDialog(
            onDismissRequest = { showGainDetailsDialog.value = false },
            confirmButton = {
                TextButton(
                    onClick = { gainDetailsConfirm(showGainDetailsDialog) }
                ) {
                    Text(stringResource(R.string.store_general_ok))
                }
            },
            title = { Text(stringResource(R.string.topup_gain_details)) },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Without a matched product only the not-available text is shown.
                    if (serviceGain != null) {
                        // Product
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = stringResource(R.string.store_product),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            // Shown as category, a dash, then the product name from the gains
                            // data, not the service name.
                            Text(
                                text = "${serviceGain.category} - ${serviceGain.name}",
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // Gain Percentage
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = stringResource(R.string.topup_gain_percentage),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            // The percentage is printed as stored, so 2.5 shows as "2.5%".
                            Text(
                                text = "${serviceGain.gainPercentage}%",
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.Bold
                            )
                        }


                        Divider(modifier = Modifier.padding(vertical = 8.dp))

                        // Transaction Amount
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = stringResource(R.string.topup_transaction_amount),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            // toInt() drops any fraction, so a price of 150.75 shows as 150 here
                            // and in the other price lines.
                            Text(
                                text = "${gameService.price.toInt()} ${stringResource(R.string.currency_symbol)}",
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        Divider(modifier = Modifier.padding(vertical = 8.dp))

                        // Expected Gain
                        expectedGain?.let { amount ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = stringResource(R.string.topup_expected_gain_amount),
                                    style = MaterialTheme.typography.bodyLarge,
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.Bold
                                )
                                // "%.2f" uses the default locale and rounds to two places, so
                                // 3.456 shows as "3.46". Some locales use a decimal comma instead
                                // of a point.
                                Text(
                                    text = "${String.format("%.2f", amount)} ${stringResource(R.string.currency_symbol)}",
                                    style = MaterialTheme.typography.bodyLarge,
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.Bold                                    )
                            }
                        }
                    } else {
                        // No gain data available
                        Text(
                            text = stringResource(R.string.topup_gain_info_not_available),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        )
    }
}

// GameServiceSuccessDialog component
@Composable
private fun GameServiceSuccessDialog(
    serviceResponse: GameProductRequestResponse,
    serviceName: String,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
            GameServiceSuccessDialogContent(serviceName, serviceResponse, onDismiss)
        }
    }
}

/**
 * Replaces the state with isExpanded inverted and every other field unchanged.
 */
private fun togglePlayerCard(state: MutableState<GamePlayerState>) {
    state.value = state.value.copy(isExpanded = !state.value.isExpanded)
}

@Composable
private fun playerCardContent(state: MutableState<GamePlayerState>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.SportsEsports, contentDescription = null)
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = stringResource(R.string.store_game_purchase_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f)
        )
        // Shows ExpandLess while open and ExpandMore while collapsed.
        Icon(if (state.value.isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null)
    }
}

/**
 * Each edit clears errorMessage, so the error disappears as soon as the user types.
 * KeyboardType.Number only selects the keyboard; it does not filter what is entered.
 */
private fun playerIdChanged(state: MutableState<GamePlayerState>, playerId: String) {
    state.value = state.value.copy(playerId = playerId, errorMessage = null)
}

@Composable
private fun playerIdSupportingText(state: MutableState<GamePlayerState>) {
    // The caller supplies this text only when errorMessage is non-null, so the empty fallback is
    // just for the type.
    Text(text = state.value.errorMessage ?: "")
}

/**
 * While isLoading is true the click does nothing, so repeated taps during a lookup launch no
 * second fetch.
 */
private fun pubgCardClick(fetch: (String) -> Unit, state: MutableState<GamePlayerState>) {
    if (!state.value.isLoading) fetch("pubg")
}

@Composable
private fun pubgCardContent(state: MutableState<GamePlayerState>) {
    // "pubg" here must match the literal used by the card's color check and by pubgCardClick for
    // the spinner to show on the right card.
    GameCardContent(state, "pubg", R.drawable.pubg, stringResource(R.string.store_pubg))
}

private fun freefireCardClick(fetch: (String) -> Unit, state: MutableState<GamePlayerState>) {
    if (!state.value.isLoading) fetch("freefire")
}

@Composable
private fun freefireCardContent(state: MutableState<GamePlayerState>) {
    GameCardContent(state, "freefire", R.drawable.freefire, stringResource(R.string.store_freefire))
}

/** A game's card: its picture and name, or a spinner while its player is looked up. */
@Composable
private fun GameCardContent(state: MutableState<GamePlayerState>, gameType: String, image: Int, name: String) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The spinner replaces the image only on the card whose gameType equals selectedGameType.
        // The other card keeps its picture during the lookup.
        if (state.value.isLoading && state.value.selectedGameType == gameType) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp))
        } else {
            Image(painter = painterResource(image), contentDescription = null, modifier = Modifier.size(32.dp))
        }
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = name, fontWeight = FontWeight.Bold)
    }
}

/**
 * Closes the gain details dialog. It is the same effect as dismissing it from outside.
 */
private fun gainDetailsConfirm(showGainDetailsDialog: MutableState<Boolean>) {
    showGainDetailsDialog.value = false
}

@Composable
private fun PlayerInfoDialogContent(
    onDismiss: () -> Unit,
    gameServices: List<GameService>,
    playerInfo: GamePlayerInfoResponse,
    onServiceClick: (GameService) -> Unit
) {
    // The title, player lines and header take their natural height first.
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(16.dp)) {
        Text(
            text = stringResource(R.string.store_player_info_title),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        // Null name and ID fields are shown as empty strings instead of "null".
        Text(text = "${stringResource(R.string.store_player_name)}: ${playerInfo.playerName ?: ""}")
        Text(text = "${stringResource(R.string.store_player_id)}: ${playerInfo.playerId ?: ""}")
        // The ban line appears only when isBanned is non-null and picks the yes or no text from
        // its value.
        playerInfo.isBanned?.let {
            Text(stringResource(if (it) R.string.store_player_banned_yes else R.string.store_player_banned_no))
        }
        Divider(modifier = Modifier.padding(vertical = 8.dp))
        Text(text = stringResource(R.string.store_available_services), fontWeight = FontWeight.Bold)
        // weight(1f) gives the list all height left after the header and the Close button. The
        // button stays visible and a long service list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Items are keyed by position, since no key is given. Each card passes its own service
            // to onServiceClick.
            items(gameServices) { service ->
                Card(onClick = { onServiceClick(service) }, modifier = Modifier.fillMaxWidth()) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp)) {
                        Text(text = service.name, modifier = Modifier.weight(1f))
                        Text(text = "${service.price.toInt()} ${stringResource(R.string.currency_symbol)}", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
        TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
            Text(stringResource(R.string.store_close))
        }
    }
}

@Composable
private fun GameServiceConfirmDialogContent(
    errorMessage: String?,
    gainPercentage: Double?,
    isLoading: Boolean,
    showGainDetailsDialog: MutableState<Boolean>,
    gameService: GameService,
    playerInfo: GamePlayerInfoResponse,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.store_confirm_purchase),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // The info button exists only when a gain percentage was matched for this service.
            if (gainPercentage != null) {
                // GamePlayerShowGainDetailsAction is called during composition, and its result
                // becomes the button's click handler.
                IconButton(onClick = GamePlayerShowGainDetailsAction(showGainDetailsDialog)) {
                    Icon(Icons.Default.Info, contentDescription = stringResource(R.string.topup_gain_details))
                }
            }
        }
        Text(text = "${stringResource(R.string.store_product)}: ${gameService.name}")
        Text(text = "${stringResource(R.string.store_unit_price)}: ${gameService.price.toInt()} ${stringResource(R.string.currency_symbol)}")
        Text(text = "${stringResource(R.string.store_player_name)}: ${playerInfo.playerName ?: ""}")
        Text(text = "${stringResource(R.string.store_player_id)}: ${playerInfo.playerId ?: ""}")
        // The error stays until the dialog is dismissed or another service is selected, since both
        // clear serviceRequestError.
        if (errorMessage != null) {
            Text(text = errorMessage, color = MaterialTheme.colorScheme.error)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss, enabled = !isLoading) { Text(stringResource(R.string.store_cancel)) }
            // Both buttons are disabled while loading. The confirm label is replaced by a small
            // spinner.
            Button(onClick = onConfirm, enabled = !isLoading) {
                if (isLoading) CircularProgressIndicator(modifier = Modifier.size(18.dp)) else Text(stringResource(R.string.store_confirm))
            }
        }
    }
}

@Composable
private fun GameServiceSuccessDialogContent(
    serviceName: String,
    serviceResponse: GameProductRequestResponse,
    onDismiss: () -> Unit
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = stringResource(R.string.store_request_success),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        Text(text = serviceName)
        // newBalance is passed as the format argument of the store_new_balance string resource.
        Text(text = stringResource(R.string.store_new_balance, serviceResponse.newBalance))
        // The gain line appears only for a strictly positive gain, so 0.0 or a negative value
        // hides it.
        if (serviceResponse.gain > 0.0) {
            Text(text = stringResource(R.string.store_gain, serviceResponse.gain))
        }
        Button(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
            Text(stringResource(R.string.store_general_ok))
        }
    }
}
