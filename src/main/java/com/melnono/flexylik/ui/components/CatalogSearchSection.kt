/*
 * Draws one search field and, below it, an optional line of text. Query state lives with the
 * caller: each keystroke goes out through onQueryChange, and each time the field gains focus it
 * calls onExpandRequested.
 */
package com.melnono.flexylik.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp

/**
 * Search field of a catalogue (store products, services): the query, which asks to expand the
 * search when the field takes focus, and a summary of the results while searching.
 */
@Composable
fun CatalogSearchSection(
    searchQuery: String,
    onQueryChange: (String) -> Unit,
    placeholder: String,
    expandLabel: String,
    resultsSummary: String?,
    onExpandRequested: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // The focus callback fires on every gain of focus, so the expand request can repeat;
        // losing focus asks for nothing.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) onExpandRequested() },
            label = { Text(expandLabel) },
            placeholder = { Text(placeholder) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true
        )
        // Only null hides the summary; an empty string still takes up the padded line.
        if (resultsSummary != null) {
            Text(
                text = resultsSummary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
