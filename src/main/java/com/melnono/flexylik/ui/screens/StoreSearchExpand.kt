package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class StoreSearchExpand(
    private val searchQuery: MutableState<String>,
    private val isSearchExpanded: MutableState<Boolean>
) : () -> Unit {
    /**
     * Opens the search section; the query is kept.
     */
    override fun invoke() {
        isSearchExpanded.value = true
    }
}
