/*
 * Toggles search: when the bar is open or a search is running, a call clears the query and
 * collapses the bar; otherwise it only expands the bar.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SearchToggleAction(
    private val isSearchExpanded: MutableState<Boolean>,
    private val isSearching: State<Boolean>,
    private val searchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (isSearchExpanded.readValue() || isSearching.readValue()) {
            searchQuery.writeValue("")
            isSearchExpanded.writeValue(false)
        } else {
            isSearchExpanded.writeValue(true)
        }
    }
}
