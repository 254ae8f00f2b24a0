/*
 * Shows a clear icon button only while the query has text; clicking it empties the shared query.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember


internal class UsersSearchClearButton(
    private val searchQuery: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // For an empty query nothing is composed, so the icon disappears right after a clear.
        if (searchQuery.value.length > 0) {
            // remembered click handler, recreated when the search state changes
            val onClick = remember(searchQuery) { { searchQuery.value = "" } }
            IconButton(
                onClick = onClick,
                content = UsersScreenSingletons.searchClearIcon,
            )
        }
    }
}
