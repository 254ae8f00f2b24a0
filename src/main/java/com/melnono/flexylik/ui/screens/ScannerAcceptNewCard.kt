package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import com.melnono.flexylik.model.CardInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Handles a detected card by updating UI state and providing feedback.
 */
internal class ScannerAcceptNewCard(
    private val cardInfo: CardInfo,
    private val playSuccessFeedback: () -> Any,
    private val detectedCardInfo: MutableState<CardInfo?>,
    private val scannedCards: MutableState<List<CardInfo>>,
    private val showSuccessIndicator: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    /**
     * State is updated before feedback plays, so the detected card is already stored if the
     * feedback call throws.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Update state
        detectedCardInfo.value = cardInfo
        // A new list is assigned, not mutated in place, so the change is seen by readers of the
        // state; the same card can be added twice.
        scannedCards.value = scannedCards.value + cardInfo

        // Play success feedback
        playSuccessFeedback()

        // Trigger visual success indicator
        showSuccessIndicator.value = true
    }
}
