package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class OfferItemContentLambda(
    private val items: List<Offer>,
    private val selectedIsInternetOffer: Boolean,
    private val operationResult: MutableState<OperationResult?>,
    private val showResultDialog: MutableState<Boolean>,
    private val selectedOffer: MutableState<Offer?>,
    private val showOffersDialog: MutableState<Boolean>,
    private val showConfirmationDialog: MutableState<Boolean>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Mark the scope and index as changed unless the caller already knows their state.
        if (((changed and 0x000e) == 0)) {
            dirty = (dirty or (if (composer.changed(itemScope)) 4 else 2))
        }
        if (((changed and 0x0070) == 0)) {
            dirty = (dirty or (if (composer.changed(index)) 32 else 16))
        }
        // With the mask 0x2db, 146 means both scope and index were reported unchanged. Only then,
        // and only if the composer allows it, is the item skipped.
        if (((dirty and 0x02db) != 146 || !composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
            }
            // The index is always below selectedOffers.size, because that size is the item count
            // passed to items.
            val offer = items[index]
            // Only the displayed copy carries the tab flag. The click action gets the original
            // offer and makes its own flagged copy.
            val displayedOffer = offer.copy(isInternetOffer = selectedIsInternetOffer)
            composer.startReplaceableGroup(-568225417)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            // Plain `or` evaluates every changed() call each time, so the slot sequence stays
            // stable. Short-circuiting would skip calls and misalign the remembered values.
            val inputsChanged = composer.changed(offer) or composer.changed(operationResult) or composer.changed(showResultDialog) or composer.changed(selectedOffer) or composer.changed(selectedIsInternetOffer) or composer.changed(showOffersDialog) or composer.changed(showConfirmationDialog)
            var onClick = composer.rememberedValue()
            if (inputsChanged || onClick == Composer.Companion.Empty) {
                onClick = OfferClickAction(offer, selectedIsInternetOffer, operationResult, showResultDialog, selectedOffer, showOffersDialog, showConfirmationDialog)
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceableGroup()
            OfferItem(displayedOffer, onClick as Function0<Unit>, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
