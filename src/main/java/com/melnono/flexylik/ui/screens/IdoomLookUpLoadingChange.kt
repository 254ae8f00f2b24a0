/*
 * Lookup loading callback that mirrors each loading change into the cards-loading state.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class IdoomLookUpLoadingChange(
    private val cardsLoading: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(isLoading: Boolean) {
        cardsLoading.value = isLoading
    }
}
