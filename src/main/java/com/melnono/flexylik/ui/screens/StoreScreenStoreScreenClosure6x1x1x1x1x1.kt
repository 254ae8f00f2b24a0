package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class StoreScreenStoreScreenClosure6x1x1x1x1x1(
    private val searchQuery: MutableState<String>,
    private val isSearchExpanded: MutableState<Boolean>
) : (String) -> Unit {
    /**
     * Any edit to the query also opens the search results, even when the new text is empty.
     */
    override fun invoke(it: String) {
        searchQuery.value = it
        isSearchExpanded.value = true
    }
}
