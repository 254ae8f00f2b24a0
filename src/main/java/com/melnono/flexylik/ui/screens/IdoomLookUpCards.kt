/*
 * Card lookup callback: stores the loaded cards and shows the card list only when at least one
 * card came back; an empty list hides it.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.IdoomCard

internal class IdoomLookUpCards(
    private val cards: MutableState<List<IdoomCard>>,
    private val showCards: MutableState<Boolean>
) : (List<IdoomCard>) -> Unit {

    override fun invoke(loadedCards: List<IdoomCard>) {
        cards.value = loadedCards
        showCards.value = !loadedCards.isEmpty()
    }
}
