/*
 * Turns one scanned card into a single comma-separated line, voucher number first and serial
 * number second, for use as a transform when cards are joined.
 */
package com.melnono.flexylik.ui.screens

import com.melnono.flexylik.model.CardInfo

/** Formats a card as "voucherNumber,serialNumber". */
internal object ScanHistoryCardDataLine : (CardInfo) -> CharSequence {
    override fun invoke(card: CardInfo): CharSequence = "${card.voucherNumber},${card.serialNumber}"
}
