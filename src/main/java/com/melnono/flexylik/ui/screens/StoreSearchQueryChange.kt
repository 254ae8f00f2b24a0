/*
 * Search-field change handler that stores the typed text as the query and opens the search
 * section. Typing therefore reveals the section even when it was collapsed.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class StoreSearchQueryChange(
    private val searchQuery: MutableState<String>,
    private val isSearchExpanded: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(query: String) {
        searchQuery.value = query
        isSearchExpanded.value = true
    }
}
