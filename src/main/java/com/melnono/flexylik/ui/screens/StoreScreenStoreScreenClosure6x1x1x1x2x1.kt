package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class StoreScreenStoreScreenClosure6x1x1x1x2x1(
    private val searchQuery: MutableState<String>,
    private val isSearchExpanded: MutableState<Boolean>
) : () -> Unit {
    /**
     * Clearing the query also collapses the search, leaving both states reset together.
     */
    override fun invoke() {
        searchQuery.value = ""
        isSearchExpanded.value = false
    }
}
