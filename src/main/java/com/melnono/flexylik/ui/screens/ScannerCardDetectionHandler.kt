package com.melnono.flexylik.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.CardInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Processes a detected card: shows the success indicator for valid new cards,
 * silently ignores duplicates, and updates the detected card for partial detections.
 *
 * @param cardInfo The detected card information
 */
internal class ScannerCardDetectionHandler(
    private val cardInfo: CardInfo,
    private val scannedCards: MutableState<List<CardInfo>>,
    private val playSuccessFeedback: () -> Unit,
    private val detectedCardInfo: MutableState<CardInfo?>,
    private val showSuccessIndicator: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both numbers must be valid; one valid number alone takes the partial path.
        val hasValidCard = cardInfo.hasValidVoucherNumber() && cardInfo.hasValidSerialNumber()

        if (hasValidCard) {
            // Ignore cards whose voucher or serial number was already scanned
            val isDuplicate = scannedCards.value.any {
                // Either field matching counts as a duplicate, so a card that shares only its
                // serial number with an earlier scan is still ignored.
                it.voucherNumber == cardInfo.voucherNumber ||
                it.serialNumber  == cardInfo.serialNumber
            }
            if (isDuplicate) {
                Log.d("ScannerScreen", "Duplicate card detected (silent): ${cardInfo.voucherNumber}")
                // Returning here leaves detectedCardInfo, scannedCards and the success indicator
                // exactly as they were, and plays no feedback.
                return
            }

            // Show success UI on the Main thread
            withContext(
                Dispatchers.Main,
                ScannerAcceptNewCard(
                    cardInfo,
                    playSuccessFeedback,
                    detectedCardInfo,
                    scannedCards,
                    showSuccessIndicator
                )
            )
        } else {
            // Partial detection — update the detected card
            withContext(Dispatchers.Main) {
                // A partial card replaces the shown card but is never added to scannedCards, so it
                // cannot make a later full scan look like a duplicate.
                detectedCardInfo.value = cardInfo
            }
        }
    }
}
