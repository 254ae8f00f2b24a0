package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

import com.melnono.flexylik.model.IdoomCard

internal class IdoomScreenIdoomScreenClosure4x3(
    private val cards: MutableState<List<IdoomCard>>,
    private val showCards: MutableState<Boolean>
) : (List<IdoomCard>) -> Unit {

    override fun invoke(it: List<IdoomCard>) {
        cards.value = it
        // An empty result hides the card list, but the list state is still replaced.
        showCards.value = !it.isEmpty()
    }
}
