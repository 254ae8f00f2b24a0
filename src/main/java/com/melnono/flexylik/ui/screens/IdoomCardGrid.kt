/*
 * Grid content builder for the Idoom voucher cards, invoked with a LazyGridScope. It takes one
 * snapshot of the card list, emits one item per card and derives each card's empty, selected and
 * accent state. Taps go to an IdoomCardReserveAction that shares the loading, reservation, error,
 * selection and confirmation states. A reservation started here therefore disables every card
 * until it finishes and then drives the confirmation dialog.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.melnono.flexylik.model.IdoomCard
import com.melnono.flexylik.model.IdoomClientInfo
import com.melnono.flexylik.network.IdoomService
import com.melnono.flexylik.ui.theme.orange

import kotlinx.coroutines.CoroutineScope

internal class IdoomCardGrid(
	private val cardsState: MutableState<List<IdoomCard>>,
	private val selectedCardState: MutableState<IdoomCard?>,
	private val clientInfoState: MutableState<IdoomClientInfo?>,
	private val cardsLoadingState: MutableState<Boolean>,
	private val cardReservationInProgressState: MutableState<Boolean>,
	private val scope: CoroutineScope,
	private val idoomService: IdoomService,
	private val errorState: MutableState<String?>,
	private val phoneNumberState: MutableState<String>,
	private val confirmationDetailsState: MutableState<ConfirmationDetails>,
	private val isConfirmationVisibleState: MutableState<Boolean>
) : (LazyGridScope) -> Unit {

	override fun invoke(gridScope: LazyGridScope) {
		// The list is read once, so the item count, the content-type lookup and each index all
		// refer to the same list.
		val cards = cardsState.value
		// IdoomCardNullContentType maps every index to null, so all cards share one content type;
		// no key is given, so items are identified by position.
		gridScope.items(
			count = cards.size,
			contentType = IdoomCardItemContentType(
				IdoomCardNullContentType,
				cards
			)
		) { index ->
			val card = cards[index]
			// Zero or negative availability marks the card as empty, which disables its click,
			// greys its background and removes its border.
			val isEmpty = card.availableCount <= 0
			// Selection is compared by _id, so the reserved copy stored in selectedCardState still
			// highlights the original card.
			val isSelected = selectedCardState.value?._id == card._id
			val category = card.category
			// 4G cards get a blue accent, the rest the theme orange
			val accentColor = if (category?.name?.contains("4G") == true) Color(0xFF4287F5) else orange

			// Height grows from 180dp to 195dp when the client info has daysPerDinar. Clicks are
			// disabled while cards load or a reservation runs, so a second tap cannot start
			// another reservation.
			Card(
				modifier = Modifier
					.fillMaxWidth()
					.height(if (clientInfoState.value?.daysPerDinar != null) 195.dp else 180.dp)
					.clickable(
						enabled = !isEmpty && !cardsLoadingState.value && !cardReservationInProgressState.value,
						onClick = IdoomCardReserveAction(
							scope,
							cardReservationInProgressState,
							cardsLoadingState,
							idoomService,
							card,
							errorState,
							selectedCardState,
							phoneNumberState,
							clientInfoState,
							confirmationDetailsState,
							isConfirmationVisibleState
						)
					),
				elevation = CardDefaults.cardElevation(
					defaultElevation = 2.dp
				),
				colors = CardDefaults.cardColors(
					containerColor = when {
						// Selection is checked before emptiness, so a selected card that has run
						// out still shows the primary container.
						isSelected -> MaterialTheme.colorScheme.primaryContainer
						isEmpty -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f)
						else -> MaterialTheme.colorScheme.surface
					}
				),
				border = when {
					isSelected -> BorderStroke(0.5.dp, MaterialTheme.colorScheme.primary)
					// Cards that are empty and not selected fall through to no border.
					!isEmpty -> BorderStroke(0.5.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
					else -> null
				},
				content = {
					IdoomCardContent(
						isSelected,
						card,
						isEmpty,
						accentColor,
						clientInfoState
					)(this)
				}
			)
		}
	}

}
