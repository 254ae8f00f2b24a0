/*
 * Renders a row of two controls over state owned by the caller: a hand-drawn button that opens the
 * client list and starts loading it, and a clear button for the phone number entry. All data lives
 * in MutableState holders passed to the constructor, so writes here recompose whatever else reads
 * them, such as the list visibility, loading flag and client list. The clear button appears only
 * while the phone number holds text. Pressing it also resets the lookup result, error, card panel
 * and card selection. The client fetch runs on the given coroutine scope.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnono.flexylik.model.IdoomCard
import com.melnono.flexylik.model.IdoomClient
import com.melnono.flexylik.model.IdoomClientInfo
import com.melnono.flexylik.network.IdoomService
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps no state of its own; every value it shows or changes belongs to the holders passed in
 * here.
 */
internal class IdoomScreenSearchRow(
    private val phoneNumber: MutableState<String>,
    private val clientInfo: MutableState<IdoomClientInfo?>,
    private val error: MutableState<String?>,
    private val showCards: MutableState<Boolean>,
    private val selectedCard: MutableState<IdoomCard?>,
    private val idoomService: IdoomService,
    private val scope: CoroutineScope,
    private val isClientListVisible: MutableState<Boolean>,
    private val clientsLoading: MutableState<Boolean>,
    private val clients: MutableState<List<IdoomClient>>,
    private val rememberedStrings: MutableState<IdoomStrings>
) {
    @Composable
    operator fun invoke() {
        Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The list is marked visible before the fetch starts, so it opens even if the fetch never
        // reports any data.
        IconButton(
            onClick = {
                isClientListVisible.value = true
                // The callback reports the loading flag and, once available, the client list
                fetchClients(idoomService, scope) { loading, clientsData ->
                    clientsLoading.value = loading
                    // A null list leaves the previous clients in place instead of clearing them,
                    // so a report carrying no data keeps the last loaded list on screen.
                    if (clientsData != null) {
                        clients.value = clientsData
                    }
                }
            }
        ) {
            // The icon is drawn by hand: a 56 dp rounded tile holding two large bracket texts
            // around a column with a glyph above two 8 dp white squares.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF5BFFAD)),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = "[",
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        modifier = Modifier.padding(end = 2.dp),
                        lineHeight = 40.sp
                    )
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = "☺",
                            fontSize = 28.sp,
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 28.sp,
                            modifier = Modifier.padding(bottom = 2.dp)
                        )
                        Spacer(Modifier.height(1.dp))
                        Row() {
                            Box(
                                Modifier
                                    .size(8.dp)
                                    .clip(RectangleShape)
                                    .background(Color.White)
                            )
                            Spacer(Modifier.width(2.dp))
                            Box(
                                Modifier
                                    .size(8.dp)
                                    .clip(RectangleShape)
                                    .background(Color.White)
                            )
                            // The trailing 6 dp makes the square row 24 dp wide (8 + 2 + 8 + 6),
                            // so within the centered column the two squares sit left of center.
                            Spacer(Modifier.width(6.dp))
                        }

                    }
                    Text(
                        text = "]",
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        modifier = Modifier.padding(start = 2.dp),
                        lineHeight = 40.sp
                    )
                }
            }
        }
        // While the phone number is empty, the clear button is not composed at all, so it takes no
        // space in the row.
        if (phoneNumber.value.length > 0) {
            // Clearing the number also drops the client info, error, card panel and chosen card,
            // so nothing from the previous lookup stays shown for an empty entry.
            IconButton(onClick = { phoneNumber.value = ""; clientInfo.value = null; error.value = null; showCards.value = false; selectedCard.value = null }) {
                // The description is read from the remembered strings on each recomposition, so it
                // follows whichever string set the holder currently has.
                Icon(Icons.Default.Close, contentDescription = rememberedStrings.value.clearDesc)
            }
        }
    }
    }
}
