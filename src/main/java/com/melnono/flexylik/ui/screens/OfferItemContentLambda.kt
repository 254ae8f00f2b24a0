/*
 * Renders the offer row at a given index. The row shows the offer tagged with the current
 * internet-offer flag, and a tap runs an OfferClickAction that updates the shared selection and
 * dialog states.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class OfferItemContentLambda(
    private val items: List<Offer>,
    private val selectedIsInternetOffer: Boolean,
    private val operationResult: MutableState<OperationResult?>,
    private val showResultDialog: MutableState<Boolean>,
    private val selectedOffer: MutableState<Offer?>,
    private val showOffersDialog: MutableState<Boolean>,
    private val showConfirmationDialog: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val offer = items[index]
        val displayedOffer = offer.copy(isInternetOffer = selectedIsInternetOffer)
        // The keys match every input of the action, so the handler is rebuilt only when one of
        // them changes and is otherwise reused across recompositions.
        val onClick = remember(offer, operationResult, showResultDialog, selectedOffer, selectedIsInternetOffer, showOffersDialog, showConfirmationDialog) {
            OfferClickAction(offer, selectedIsInternetOffer, operationResult, showResultDialog, selectedOffer, showOffersDialog, showConfirmationDialog)
        }
        OfferItem(displayedOffer, onClick)
    }
}
