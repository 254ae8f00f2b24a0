/*
 * Tap handler that reserves one Idoom voucher card on the server and, on success, prepares the
 * confirmation step. It guards itself with a shared in-progress flag and launches the request in
 * the given scope. On a successful reply it stores a copy of the card carrying the reservationId
 * as the selection, and fills ConfirmationDetails from the card, the phone number and the client
 * info. Failures and exceptions are written to the error state, and the in-progress and loading
 * flags are cleared in every case.
 */
package com.melnono.flexylik.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.IdoomCard
import com.melnono.flexylik.model.IdoomClientInfo
import com.melnono.flexylik.model.ReserveVoucherRequest
import com.melnono.flexylik.network.IdoomService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class IdoomCardReserveAction(
    private val scope: CoroutineScope,
    private val cardReservationInProgress: MutableState<Boolean>,
    private val cardsLoading: MutableState<Boolean>,
    private val idoomService: IdoomService,
    private val card: IdoomCard,
    private val error: MutableState<String?>,
    private val selectedCard: MutableState<IdoomCard?>,
    private val phoneNumber: MutableState<String>,
    private val clientInfo: MutableState<IdoomClientInfo?>,
    private val confirmationDetails: MutableState<ConfirmationDetails>,
    private val isConfirmationVisible: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        // Taps while a reservation is running do nothing. The flag is set synchronously before the
        // coroutine starts, so a quick second tap also sees it.
        if (!cardReservationInProgress.value) {
            cardReservationInProgress.value = true
            // cardsLoading is shared with IdoomCardGrid, which disables card clicks while it is
            // true.
            cardsLoading.value = true
            scope.launch {
                try {
                    // Clears any earlier error before the request, so a success leaves none
                    // showing.
                    error.value = null
                    val request = ReserveVoucherRequest(
                        productId = card._id
                    )

                    val response = idoomService.reserveVoucher(request)

                    // Requires both an HTTP success and success == true in the body; a 2xx reply
                    // with success false or no body goes to the error branch.
                    if (response.isSuccessful && response.body()?.success == true) {
                        // The !! holds because the condition above already required a non-null
                        // body.
                        val reservation = response.body()!!
                        // Create a new card with reservation information
                        val reservedCard = IdoomCard(
                            _id = card._id, // Keep the original API card ID
                            name = card.name,
                            price = card.price,
                            category = card.category,
                            availableCount = card.availableCount,
                            stock = card.stock,
                            productId = card.productId,
                            reservationId = reservation.reservationId,
                            gainPercentage = card.gainPercentage
                        )
                        // The copy keeps the API card ID and adds reservationId for the later
                        // confirm step.
                        selectedCard.value = reservedCard

                        // Prepare confirmation details
                        confirmationDetails.value =
                            ConfirmationDetails(
                                phoneNumber = phoneNumber.value,
                                voucherNumber = "",
                                reservationId = reservation.reservationId,
                                isCardReservation = true,
                                cardName = card.name,
                                cardCategory = card.category?.name ?: "Unknown",
                                cardPrice = card.price,
                                gainPercentage = card.gainPercentage,
                                offerName = clientInfo.value?.offerName,
                                monthlyPrice = clientInfo.value?.monthlyPrice,
                                daysPerDinar = clientInfo.value?.daysPerDinar
                            )

                        // Set last, after the selection and details are written, so the dialog
                        // opens with complete data.
                        isConfirmationVisible.value = true
                    } else {
                        // Uses the server's message when the body has one, otherwise a fixed
                        // English text.
                        error.value = response.body()?.message ?: "Failed to reserve voucher"
                    }
                } catch (e: Exception) {
                    Log.e("IdoomScreen", "Error reserving voucher", e)
                    // The text is the exception message after an "Error: " prefix; a null message
                    // produces "Error: null".
                    error.value = "Error: ${e.message}"
                } finally {
                    // Cleared in finally, so a failed or thrown request re-enables the card
                    // clicks.
                    cardReservationInProgress.value = false
                    cardsLoading.value = false
                }
            }
        }
    }
}
