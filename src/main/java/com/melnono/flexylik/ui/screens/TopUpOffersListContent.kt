/*
 * Builds the offers list. It shows one placeholder when no offers exist at all and another when
 * only the selected category is empty. Otherwise it adds one item per selected offer, drawn by
 * OfferItemContentLambda with the shared selection and dialog states.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class TopUpOffersListContent(
    private val hasRegularOffers: Boolean,
    private val hasInternetOffers: Boolean,
    private val selectedOffers: List<Offer>,
    private val selectedIsInternetOffer: Boolean,
    private val operationResult: MutableState<OperationResult?>,
    private val showResultDialog: MutableState<Boolean>,
    private val selectedOffer: MutableState<Offer?>,
    private val showOffersDialog: MutableState<Boolean>,
    private val showConfirmationDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // When both flags are false and selectedOffers is empty, only this placeholder is added,
        // because the next check fails.
        if (!hasRegularOffers && !hasInternetOffers) {
            lazyColumn.item(content = TopUpScreenSingletons.noOffersItem)
        }
        if (hasRegularOffers || hasInternetOffers) {
            if (selectedOffers.isEmpty()) {
                lazyColumn.item(content = TopUpScreenSingletons.noOffersInCategoryItem)
            }
        }
        if (!selectedOffers.isEmpty()) {
            // The items have no key, so their positions identify them. A new
            // OfferItemContentLambda is built each time an item is composed.
            lazyColumn.items(
                selectedOffers.size,
                null,
                ItemContentTypeLambda(TopUpNullContentType, selectedOffers),
                { index -> OfferItemContentLambda(selectedOffers, selectedIsInternetOffer, operationResult, showResultDialog, selectedOffer, showOffersDialog, showConfirmationDialog)(this, index) }
            )
        }
    }
}
